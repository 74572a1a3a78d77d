/*
 * Holds one blocked URL with its risk rating, the source that reported it and an added time that
 * the constructor stamps with DateUtils.nowIsoString().
 */
package app.traced.database.entities;

import amplify.DateUtils;

import app.traced.model.event.EventRisk;
import app.traced.model.event.EventSource;

public class BlockedURL {

    /**
     * Null until setId is called, since the constructor never assigns it.
     */
    private Integer id;

    private String url;

    public String addedDateTime;

    private EventSource eventSource;

    private EventRisk riskRating;

    /**
     * Lowercases and trims the URL, so "  Example.COM/a " is stored as "example.com/a". A null url
     * throws NullPointerException. setUrl stores its argument without this step.
     */
    public BlockedURL(String url, EventRisk riskRating, EventSource eventSource) {
        this.url = url.toLowerCase().trim();
        this.riskRating = riskRating;
        this.eventSource = eventSource;
        this.addedDateTime = DateUtils.nowIsoString();
    }

    //GETTERS

    public String getAddedDateTime() { return addedDateTime; }

    public EventSource getEventSource() { return eventSource; }

    public Integer getId() { return id; }

    public EventRisk getRiskRating() { return riskRating; }

    public String getUrl() { return url; }


    //SETTERS

    public void setAddedDateTime(String addedDateTime) { this.addedDateTime = addedDateTime; }

    public void setEventSource(EventSource eventSource) { this.eventSource = eventSource; }

    public void setId(Integer id) { this.id = id; }

    public void setRiskRating(EventRisk riskRating) { this.riskRating = riskRating; }

    public void setUrl(String url) { this.url = url; }


    @Override
    public String toString() {
        return "BlockedURL{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", addedDateTime='" + addedDateTime + '\'' +
                ", riskRating=" + riskRating +
                ", eventSource=" + eventSource +
                '}';
    }

}
