/*
 * Kinds of access or permission that protection features can require.
 */
package app.traced.core;

public enum RequiredAccess {
    INSTALL,
    USAGE_STATS,
    WIFI,
    DEVICE,
    POLICY_DOCUMENT
}
