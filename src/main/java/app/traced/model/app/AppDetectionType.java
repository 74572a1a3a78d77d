/*
 * Lists detection levels for an app, each tied to a theme color attribute and two string resource
 * ids, a short label and a full label, used to display the level.
 */
package app.traced.model.app;

import app.traced.R;

/**
 * Used to determine the TYPE of detection.
 */
public enum AppDetectionType {
    MALICIOUS(R.attr.appMalicious, R.string.MaliciousAppAbbr, R.string.DetectionTypeMalicious),
    SUSPICIOUS(R.attr.appSuspicious, R.string.SuspiciousAppAbbr, R.string.DetectionTypeSuspicious),
    CLEAN(R.attr.appClean, R.string.CleanAppAbbr, R.string.CleanAppAbbr),
    ANALYSING(R.attr.appClean, R.string.AnalysingAppAbbr, R.string.AnalysingAppAbbr),
    NOT_DETECTED(R.attr.appClean, R.string.NotDetectedAppAbbr, R.string.NotDetectedAppAbbr),
    UNKNOWN(R.attr.appClean, R.string.UnknownAppAbbr, R.string.UnknownAppAbbr);

    private int colorAttribute;
    private int localizedFullLabelStringId;
    private int localizedLabelStringId;

    /**
     * Arguments arrive as short label then full label, the reverse of field order; CLEAN,
     * ANALYSING, NOT_DETECTED and UNKNOWN pass the same id twice, so both getters give the same
     * text, and all four share the appClean color.
     */
    AppDetectionType(int colorAttribute, int localizedLabelStringId, int localizedFullLabelStringId) {
        this.colorAttribute = colorAttribute;
        this.localizedFullLabelStringId = localizedFullLabelStringId;
        this.localizedLabelStringId = localizedLabelStringId;
    }

    public int getColorAttribute() {
        return colorAttribute;
    }

    public int getLocalizedFullLabelStringId() {
        return localizedFullLabelStringId;
    }

    public int getLocalizedLabelStringId() {
        return localizedLabelStringId;
    }
}
