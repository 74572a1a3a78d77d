package app.result;

import android.app.Activity;
import android.content.Context;
import app.traced.core.ProtectionFeature;
import app.traced.core.ProtectionManager;

/**
 * Result of the system VPN consent screen (VpnService.prepare), from the VPN and setup screens.
 * When the user agreed, VPN web protection is switched on and the VPN is started (which still
 * goes through the EULA and purchase checks); otherwise nothing changes.
 */
public final class ActivityResultHandler {
    public static ActivityResultHandler instance;

    public static ActivityResultHandler getInstance() {
        if (instance == null) {
            instance = new ActivityResultHandler();
        }
        return instance;
    }

    public final void onResult(int resultCode, Context context, Activity activity) {
        handleActivityResult(resultCode, context, activity);
    }

    public final void handleActivityResult(int resultCode, Context context, Activity activity) {
        if (resultCode != Activity.RESULT_OK || context == null) {
            return;
        }
        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
                .putBoolean(ProtectionFeature.VPN_WEB.getSharedPrefsKey(), true).apply();
        ProtectionManager.getInstance().enableVpn(context);
    }
}
