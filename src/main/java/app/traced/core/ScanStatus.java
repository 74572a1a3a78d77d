/*
 * Possible scan and protection states, from scanning through protected to disabled.
 */
package app.traced.core;

public enum ScanStatus {
    SCANNING,
    SERVICE_NOT_RUNNING,
    ACTION_REQUIRED,
    PROTECTED,
    SETUP_INCOMPLETE,
    DISABLED
}
