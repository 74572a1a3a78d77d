/*
 * Holds one blocked URL with its added time and an optional customerUrl flag.
 */
package app.traced.database.entities;

import amplify.DateUtils;

public class WebBlockingURL {

    private Integer id;

    private String url;

    public String addedDateTime;

    /**
     * Stays null after the one-argument constructor, while the two-argument one sets true or
     * false.
     */
    private Boolean customerUrl = null;

    /**
     * Stores url unchanged, so " A.com" and "a.com" are kept as different strings.
     */
    public WebBlockingURL(String url, boolean customerUrl) {
        this.url = url;
        this.customerUrl = customerUrl;
        this.addedDateTime = DateUtils.nowIsoString();
    }

    /**
     * Lowercases and trims url, and a null url throws NullPointerException.
     */
    public WebBlockingURL(String url) {
        this.url = url.toLowerCase().trim();
        this.addedDateTime = DateUtils.nowIsoString();
    }


    //GETTERS

    public String getAddedDateTime() { return addedDateTime; }

    public Boolean getCustomerUrl() { return customerUrl; }

    public Integer getId() { return id; }

    public String getUrl() { return url; }


    //SETTERS

    public void setAddedDateTime(String addedDateTime) { this.addedDateTime = addedDateTime; }

    public void setCustomerUrl(Boolean customerUrl) { this.customerUrl = customerUrl; }

    public void setId(Integer id) { this.id = id; }

    public void setUrl(String url) { this.url = url; }
}
