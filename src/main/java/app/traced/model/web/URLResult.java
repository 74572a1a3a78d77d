/*
 * Pairs one URL string with its WebDetectionType. Both fields stay null until their setters run,
 * so readers must allow for a missing detection level.
 */
package app.traced.model.web;

public class URLResult {

    private WebDetectionType threatLookupDetectionLevel;

    private String url;

    public WebDetectionType getThreatLookupDetectionLevel() {
        return threatLookupDetectionLevel;
    }

    public String getUrl() {
        return url;
    }

    public void setThreatLookupDetectionLevel(WebDetectionType threatLookupDetectionLevel) {
        this.threatLookupDetectionLevel = threatLookupDetectionLevel;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
