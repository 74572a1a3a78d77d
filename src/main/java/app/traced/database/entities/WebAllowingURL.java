/*
 * Holds one allowed URL with the time it was added, an optional time the user added it and a
 * three-state customerUrl flag.
 */
package app.traced.database.entities;

import amplify.DateUtils;

public class WebAllowingURL {

    private Integer id;

    private String url;

    public String addedDateTime;
    /**
     * Neither constructor sets this, so it stays null until setAddedByUserDateTime.
     */
    public String addedByUserDateTime;

    /**
     * Null means unset, which the one-argument constructor leaves; the two-argument constructor
     * stores true or false.
     */
    public Boolean customerUrl = null;

    /**
     * Stores url exactly as given, with no lowercasing or trimming, unlike the one-argument
     * constructor below.
     */
    public WebAllowingURL(String url, boolean customerUrl) {
        this.url = url;
        this.customerUrl = customerUrl;
        this.addedDateTime = DateUtils.nowIsoString();
    }

    /**
     * Normalises the URL, so " Example.com " becomes "example.com". A null url throws
     * NullPointerException.
     */
    public WebAllowingURL(String url) {
        this.url = url.toLowerCase().trim();
        this.addedDateTime = DateUtils.nowIsoString();
    }

    //GETTERS

    public String getAddedByUserDateTime() { return addedByUserDateTime; }

    public String getAddedDateTime() { return addedDateTime; }

    public Boolean getCustomerUrl() { return customerUrl; }

    public Integer getId() { return id; }

    public String getUrl() { return url; }

    //SETTERS

    public void setAddedByUserDateTime(String addedByUserDateTime) { this.addedByUserDateTime = addedByUserDateTime; }

    public void setAddedDateTime(String addedDateTime) { this.addedDateTime = addedDateTime; }

    public void setCustomerUrl(Boolean customerUrl) { this.customerUrl = customerUrl; }

    public void setId(Integer id) { this.id = id; }

    public void setUrl(String url) { this.url = url; }
}
