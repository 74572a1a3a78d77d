/*
 * Holds a list of per-URL lookup results, which starts as an empty list rather than null.
 */
package app.traced.model.web;

import java.util.ArrayList;
import java.util.List;

public class CloudWebLookupResponse {

    private List<URLResult> urls = new ArrayList<>();

    public List<URLResult> getUrls() {
        return urls;
    }

    public void setUrls(List<URLResult> urls) {
        this.urls = urls;
    }
}
