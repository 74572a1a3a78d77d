/*
 * States that the web link checker and VPN protection can be in, plus an overall disabled state.
 */
package app.traced.core;

public enum ProtectionState {
    DISABLED,
    WEB_LINK_CHECKER_DISABLED,
    WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP,
    WEB_LINK_CHECKER_ENABLED_AND_SETUP,
    VPN_DISABLED,
    VPN_ENABLED_AND_SETUP,
    VPN_ENABLED_AND_NOT_RUNNING
}
