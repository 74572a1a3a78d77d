/*
 * Records one scanned URL, the time it was added and the detection result, which is set later
 * through setResult.
 */
package app.traced.database.entities;

import amplify.DateUtils;

import app.traced.model.web.WebDetectionType;

public class WebScannedURL {

    /**
     * Null until setId is called, since the constructor leaves it unset.
     */
    private Integer id;

    private String url;

    private String addedDateTime;

    /**
     * Null until setResult is called, and toString then prints null for it.
     */
    private WebDetectionType result;

    /**
     * The only constructor lowercases and trims url, while setUrl does not. It also stamps
     * addedDateTime with DateUtils.nowIsoString().
     */
    public WebScannedURL(String url) {
        this.url = url.toLowerCase().trim();
        this.addedDateTime = DateUtils.nowIsoString();
    }

    //GETTERS

    public String getAddedDateTime() { return addedDateTime; }

    public Integer getId() { return id; }

    public WebDetectionType getResult() { return result; }

    public String getUrl() { return url; }


    //SETTERS

    public void setAddedDateTime(String addedDateTime) { this.addedDateTime = addedDateTime; }

    public void setId(Integer id) { this.id = id; }

    public void setResult(WebDetectionType result) { this.result = result; }

    public void setUrl(String url) { this.url = url; }

    @Override
    public String toString() {
        return "WebScannedURL{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", addedDateTime='" + addedDateTime + '\'' +
                ", result=" + result +
                '}';
    }
}
