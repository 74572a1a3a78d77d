/*
 * Starts and stops the device protection services. startProtection refreshes scheduling, enables
 * the VPN on API 29+ when VPN web protection is on, downloads definitions with a StartupActions
 * callback that then starts a scan, updates features and marks the service as on. startScan picks
 * a full scan when definitions or the install policy changed, and a device scan otherwise. It
 * launches ScanService in the foreground only if that service is not already running and the EULA
 * is accepted. stopProtection broadcasts a stop request and shuts down the VPN service if it is
 * running.
 */
package app.traced.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.traced.services.ScanService;
import app.traced.vpn.TracedVPNService;
import app.traced.dispatch.TaggedDispatcher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.traced.enrolment.ControlEnrolment;
import app.traced.logging.ErrorLogger;
import scheduling.BuilderNode;
import app.traced.util.FeatureUpdater;
import app.traced.device.WebProtectionHelper;


public final class ProtectionManager {
    public static ProtectionManager instance;

    public static ProtectionManager getInstance() {
        if (instance == null) {
            instance = new ProtectionManager();
        }
        return instance;
    }

    public static boolean isServiceRunning(Context context, Class cls) {
        // Matches the fully qualified class name against each service ActivityManager reports;
        // Integer.MAX_VALUE asks for all of them rather than a capped count.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getApplicationContext().getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startScan(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        // Both flags default to true, so on a first run with nothing stored the scan is a full
        // scan.
        boolean definitionsChanged = sharedPreferences.getBoolean("app.traced.download.app_definitions_changed", true);
        boolean installPolicyChanged = sharedPreferences.getBoolean("app.traced.config.policy_changed_install_enabled", true);
        ScanService.ScanMode scanMode = ScanService.ScanMode.DEVICE_SCAN;
        // Example: definitions unchanged (false) and install policy changed (true) gives FULL_SCAN
        // and clears both flags; when both are false the mode stays DEVICE_SCAN.
        if (definitionsChanged || installPolicyChanged) {
            // Both flags are reset before the running and EULA checks, so later calls fall back to
            // a device scan unless something sets them again.
            sharedPreferences.edit().putBoolean("app.traced.download.app_definitions_changed", false).apply();
            sharedPreferences.edit().putBoolean("app.traced.config.policy_changed_install_enabled", false).apply();
            scanMode = ScanService.ScanMode.FULL_SCAN;
        }
        try {
            if (!isServiceRunning(context, ScanService.class)) {
                AuthManager.getInstance().getClass();
                if (AuthManager.isEulaAccepted(context)) {
                    Intent intent = new Intent(context, ScanService.class);
                    // The mode is sent as its ordinal, so the receiving side must map the int back
                    // using the same enum order.
                    intent.putExtra("app.traced.scan_mode", scanMode.ordinal());
                    scanMode.name();
                    // startForegroundService requires the started service to call startForeground
                    // shortly after it starts.
                    context.startForegroundService(intent);
                }
            }
        } catch (Exception e) {
            // Any failure here, including a refused service start, is logged and swallowed.
            ErrorLogger.log(e);
        }
    }

    public static void stopProtection(Context context) {
        Intent intent = new Intent("stop_kill");
        // Deliver the stop broadcast to the matching local receivers
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (isServiceRunning(context, TracedVPNService.class)) {
            context.stopService(new Intent(context, TracedVPNService.class));
            // The refresh happens only after a VPN stop; if the VPN was not running, the broadcast
            // is the only effect.
            BuilderNode.refresh(context);
        }
    }

    /**
     * Does nothing until the EULA is accepted. Otherwise the subscription check reports to
     * StartupActions mode 0, which starts TracedVPNService only for a true value and only once VPN
     * permission is in place.
     */
    public final void enableVpn(Context context) {
        AuthManager.getInstance().getClass();
        if (!AuthManager.isEulaAccepted(context)) {
            return;
        }
        TaggedDispatcher.getInstance().checkSubscription(context, new StartupActions(this, context, 0));
    }

    public final void startProtection(Context context) {
        BuilderNode builderNode = new BuilderNode(4);
        BuilderNode.refresh(context);
        // The VPN path is attempted only on Android 10 (API 29) and above.
        if (Build.VERSION.SDK_INT >= 29) {
            WebProtectionHelper.getLinkInstance().getClass();
            if (WebProtectionHelper.isVpnWebEnabled(context)) {
                getInstance().enableVpn(context);
            }
        }
        // After the definitions download, StartupActions mode 1 starts a scan unless ScanService
        // is already running.
        ControlEnrolment.getDefaultInstance().downloadDefinitions(context, new StartupActions(this, context, builderNode));
        FeatureUpdater.update(context);
        // This flag is written after the asynchronous steps have only been started, so it does not
        // mean they have finished.
        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.serviceOn", true).apply();
    }
}
