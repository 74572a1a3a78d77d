/*
 * Holds a cloud lookup result for a file hash, with dates kept as strings; only the detection
 * level is readable.
 */
package app.traced.model.app;

public class CloudAppLookupResponse {

    // Dates are stored as Strings

    String fileHash;
    String predictedDetectionLevel;
    String threatLookupDateTime;
    String threatLookupDetectionLevel;

    public String getThreatLookupDetectionLevel() {
        return threatLookupDetectionLevel;
    }

}
