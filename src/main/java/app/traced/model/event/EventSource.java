package app.traced.model.event;

/**
 * Where a checked or blocked URL came from: the link checker (the app offered as a browser) or
 * the local VPN's proxy.
 */
public enum EventSource {
    LINK_CHECKER,
    VPN
}
