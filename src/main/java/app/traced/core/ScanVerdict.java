/*
 * Scan outcomes; their ordinals run from 0 to 3 in declaration order.
 */
package app.traced.core;

public enum ScanVerdict { NONE, BLOCKED, SUSPICIOUS, ALLOWED }
