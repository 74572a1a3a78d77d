/*
 * Names the downloaded item that finished when a TaggedHolder is notified.
 */
package app.traced.core;

public enum PolicyType {
    WIFI,
    APP_DEFS,
    WEB_BLOCK,
    WEB_DOMAIN_BLOCK,
    WEB_ALLOW,
    PUBLIC_POLICY,
    POLICY
}
