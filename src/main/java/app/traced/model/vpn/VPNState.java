/*
 * Two-valued VPN flag; ProxyService compares against ENABLED.
 */
package app.traced.model.vpn;

public enum VPNState {

    ENABLED, 
    DISABLED;

    private VPNState() {}

}
