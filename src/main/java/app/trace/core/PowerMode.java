/*
 * Power levels that the scheduler lookups take to pick a scheduler for each mode.
 */
package app.trace.core;

public enum PowerMode {
    LOW_POWER,
    HIGH_SPEED,
    INTERACTIVE
}
