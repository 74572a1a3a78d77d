/*
 * Each call asks ProtectionManager whether TracedVPNService is running; nothing is cached.
 */
package db;

import android.content.Context;

import app.traced.core.ProtectionManager;
import app.traced.model.vpn.VPNState;
import app.traced.vpn.TracedVPNService;

/**
 * Reads whether the app's on-device VPN is up: ENABLED while TracedVPNService runs, DISABLED
 * otherwise.
 */
public final class VpnStateChecker {

    /**
     * Created lazily by getInstance. getVpnState just forwards to the static getState, so both
     * give the same answer.
     */
    public static VpnStateChecker instance;

    public static VpnStateChecker getInstance() {
        if (instance == null) {
            instance = new VpnStateChecker();
        }
        return instance;
    }

    public static VPNState getState(Context context) {
        return ProtectionManager.isServiceRunning(context, TracedVPNService.class)
                ? VPNState.ENABLED : VPNState.DISABLED;
    }

    public VPNState getVpnState(Context context) {
        return getState(context);
    }
}
