/*
 * A single Consumer whose mode selects one of several startup follow-ups. Mode 0 starts the VPN
 * service on a true subscription result. Mode 3 records an incoming Event. Modes 1, 2 and 4, and
 * any higher mode, start a scan; every one except mode 4 first checks whether ScanService is
 * running. ProtectionManager builds mode 0 in enableVpn and mode 1 in startProtection.
 */
package app.traced.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import app.traced.database.entities.Event;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;
import app.traced.services.ScanService;
import app.traced.vpn.TracedVPNService;
import app.traced.events.RecordEventTask;
import app.traced.logging.ErrorLogger;
import scheduling.BuilderNode;
import app.phishing.PhishingDetector;

import java.util.function.Consumer;

public final class StartupActions implements Consumer {
    public final int mode;
    public final Context context;

    /**
     * Always mode 2, the scan-if-absent branch.
     */
    public StartupActions(Context context) {
        this.mode = 2;
        this.context = context;
    }

    /**
     * Takes the mode from the caller; ProtectionManager.enableVpn passes 0.
     */
    public StartupActions(Object owner, Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    /**
     * Always mode 1, the branch that scans after definitions download.
     */
    public StartupActions(ProtectionManager protectionManager, Context context, BuilderNode builderNode) {
        this.mode = 1;
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.mode;
        Context context = this.context;
        switch (i) {
            case 0:
                // A false value ends without action; a non-Boolean input throws
                // ClassCastException.
                if (((Boolean) obj).booleanValue()) {
                    // prepare returns an Intent while VPN permission is still needed and null once
                    // it is granted; the check is skipped when PhishingDetector reports a VPN
                    // already active.
                    try {
                        PhishingDetector.getInstance().getClass();
                        // Without VPN permission the service cannot be started
                        if (!PhishingDetector.isVpnActive() && VpnService.prepare(context) != null) {
                            return;
                        }
                    } catch (Exception e) {
                        // Any failure while checking permission abandons the start without
                        // logging.
                        return;
                    }
                    // Example: with permission granted and the service not running,
                    // TracedVPNService starts in the foreground; if it is already running, nothing
                    // happens.
                    if (!ProtectionManager.isServiceRunning(context, TracedVPNService.class)) {
                        context.startForegroundService(new Intent(context, TracedVPNService.class));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (!BuilderNode.isServiceRunning(context, ScanService.class)) {
                    ProtectionManager.startScan(context);
                    return;
                }
                return;
            case 2:
                // Returns as soon as ScanService appears among the running services; otherwise it
                // falls through to startScan, which runs the same check again before starting.
                for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getApplicationContext().getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
                    if (ScanService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                        return;
                    }
                }
                ProtectionManager.getInstance().getClass();
                ProtectionManager.startScan(context);
                return;
            case 3:
                // Copies the event's fields into a new RecordEventTask and calls run() directly,
                // so the recording happens on the calling thread.
                Event event = (Event) obj;
                EventType eventType = event.getEventType();
                int resultCode = event.getResultCode();
                EventRisk riskRating = event.getRiskRating();
                String indicator = event.getIndicator();
                boolean isResolvesRiskCategory = event.isResolvesRiskCategory();
                RiskCategory riskCategory = event.getRiskCategory();
                System.currentTimeMillis();
                new RecordEventTask(this.context, eventType, resultCode, riskRating, indicator, isResolvesRiskCategory, riskCategory).run();
                return;
            case 4:
                // Mode 4 skips the running-scan check here and relies on the one inside startScan;
                // any failure is logged.
                try {
                    ProtectionManager.getInstance().getClass();
                    ProtectionManager.startScan(context.getApplicationContext());
                    return;
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                    return;
                }
            default:
                // Any mode above 4 lands here and behaves like mode 1, except that it passes the
                // application context to startScan.
                if (!BuilderNode.isServiceRunning(context, ScanService.class)) {
                    ProtectionManager.getInstance().getClass();
                    ProtectionManager.startScan(context.getApplicationContext());
                    return;
                }
                return;
        }
    }
}
