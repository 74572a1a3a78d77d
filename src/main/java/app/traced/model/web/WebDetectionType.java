/*
 * Classifies a URL's detection result, each constant carrying a short label, a lowercase full
 * label and an int color. MALICIOUS and SUSPICIOUS each have their own color value. CLEAN,
 * ANALYSING, NOT_DETECTED and UNKNOWN share one value.
 */
package app.traced.model.web;

public enum WebDetectionType {

    MALICIOUS("Mal", "malicious", 2130969215),
    SUSPICIOUS("Sus", "suspicious", 2130969491),
    CLEAN("Clean", "clean", 2130969261),
    ANALYSING("Analysing", "analysing", 2130969261),
    NOT_DETECTED("Not_Detected", "not_detected", 2130969261),
    UNKNOWN("Unknown", "unknown", 2130969261);

    private int color;

    private String fullLabel;

    private String label;

    WebDetectionType(String label, String fullLabel, int color) {
        this.label = label;
        this.fullLabel = fullLabel;
        this.color = color;
    }


    public int getColor() { return this.color; }

    public String getFullLabel() { return this.fullLabel; }

    public String getLabel() { return this.label; }

}
