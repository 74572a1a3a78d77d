/*
 * Targets a scan can be aimed at: APPS or SURVEY_1.
 */
package app.traced.core;

public enum ScanTarget {
    APPS,
    SURVEY_1
}
