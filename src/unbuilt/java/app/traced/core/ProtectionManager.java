package app.traced.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import app.traced.services.ScanService;
import app.traced.vpn.TracedVPNService;
import app.traced.dispatch.TaggedDispatcher;
import broadcast.BroadcastRegistry;
import broadcast.ReceiverRecord;
import app.traced.enrolment.ControlEnrolment;
import app.parsing.MultiFunctionHolder;
import logging.ErrorLogger;
import nodes.BuilderNode;
import app.traced.util.FeatureUpdater;
import app.traced.device.WebProtectionHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

/**
 * Starts and stops scanning and VPN protection.
 */
public final class ProtectionManager {
    public static ProtectionManager instance;

    public static ProtectionManager getInstance() {
        if (instance == null) {
            instance = new ProtectionManager();
        }
        return instance;
    }

    /**
     * Matches by class name against running services. Since Android 8 only this app's own services
     * are listed, which covers the classes checked here.
     */
    public static boolean isServiceRunning(Context context, Class cls) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getApplicationContext().getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both flags default to true, so the first scan is FULL_SCAN. Later scans are DEVICE_SCAN
     * until definitions or install policy change again. No scan starts while one is running or
     * before the EULA is accepted.
     */
    public static void startScan(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", 0);
        boolean definitionsChanged = sharedPreferences.getBoolean("app.traced.download.app_definitions_changed", true);
        boolean installPolicyChanged = sharedPreferences.getBoolean("app.traced.config.policy_changed_install_enabled", true);
        ScanService.ScanMode scanMode = ScanService.ScanMode.DEVICE_SCAN;
        // Both flags are cleared before the start is attempted, so they are reset even when the
        // start below is skipped or throws.
        if (definitionsChanged || installPolicyChanged) {
            sharedPreferences.edit().putBoolean("app.traced.download.app_definitions_changed", false).apply();
            sharedPreferences.edit().putBoolean("app.traced.config.policy_changed_install_enabled", false).apply();
            scanMode = ScanService.ScanMode.FULL_SCAN;
        }
        try {
            if (!isServiceRunning(context, ScanService.class)) {
                AuthManager.getInstance().getClass();
                if (AuthManager.isEulaAccepted(context)) {
                    Intent intent = new Intent(context, ScanService.class);
                    // The mode is sent as an ordinal, so reordering ScanMode changes the number
                    // the service receives.
                    intent.putExtra("app.traced.scan_mode", scanMode.ordinal());
                    scanMode.name();
                    // A service started this way must call startForeground soon after it starts.
                    context.startForegroundService(intent);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Queues "stop_kill" for local receivers registered for it, then stops the VPN service if it
     * is running.
     */
    public static void stopProtection(Context context) {
        Intent intent = new Intent("stop_kill");
        // Deliver the stop broadcast to the matching local receivers
        BroadcastRegistry registry = BroadcastRegistry.getInstance(context);
        synchronized (registry.receivers) {
            String action = intent.getAction();
            String resolveTypeIfNeeded = intent.resolveTypeIfNeeded(registry.appContext.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // 8 is Intent.FLAG_DEBUG_LOG_RESOLUTION. Here it only triggers toString calls.
            boolean debug = (intent.getFlags() & 8) != 0;
            if (debug) {
                intent.toString();
            }
            // Only receivers registered for exactly this action are considered. No entry means
            // nothing is queued.
            ArrayList records = (ArrayList) registry.actions.get(intent.getAction());
            if (records != null) {
                if (debug) {
                    records.toString();
                }
                ArrayList matched = null;
                for (int i = 0; i < records.size(); i++) {
                    ReceiverRecord receiverRecord = (ReceiverRecord) records.get(i);
                    if (debug) {
                        Objects.toString(receiverRecord.filter);
                    }
                    // Receivers already marked as broadcasting are skipped, so one receiver cannot
                    // be matched twice in a pass.
                    if (!receiverRecord.broadcasting) {
                        // IntentFilter.match returns a negative NO_MATCH value when the filter
                        // does not match.
                        int match = receiverRecord.filter.match(action, resolveTypeIfNeeded, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Integer.toHexString(match);
                            }
                            if (matched == null) {
                                matched = new ArrayList();
                            }
                            matched.add(receiverRecord);
                            receiverRecord.broadcasting = true;
                        }
                    }
                }
                if (matched != null) {
                    // Marks are cleared once collection is done, so the same receivers can match
                    // the next broadcast.
                    for (int i2 = 0; i2 < matched.size(); i2++) {
                        ((ReceiverRecord) matched.get(i2)).broadcasting = false;
                    }
                    // Delivery is asynchronous. The record is queued, and handler message 1 drains
                    // the queue. Only one such message is posted at a time.
                    registry.pendingBroadcasts.add(new MultiFunctionHolder(24, intent, matched));
                    if (!registry.handler.hasMessages(1)) {
                        registry.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
        if (isServiceRunning(context, TracedVPNService.class)) {
            context.stopService(new Intent(context, TracedVPNService.class));
            BuilderNode.refresh(context);
        }
    }

    /**
     * Does nothing until the EULA is accepted. StartupActions mode 0 then starts the VPN only when
     * the purchase check reports true.
     */
    public final void enableVpn(Context context) {
        AuthManager.getInstance().getClass();
        if (!AuthManager.isEulaAccepted(context)) {
            return;
        }
        TaggedDispatcher.getInstance().checkPurchase(context, new StartupActions(this, context, 0));
    }

    /**
     * On Android 10 (API 29) and later, starts the VPN when VPN web protection is enabled. It then
     * downloads definitions with a callback that starts a scan if none is running, updates
     * features, and sets serviceOn.
     */
    public final void startProtection(Context context) {
        BuilderNode builderNode = new BuilderNode(4);
        BuilderNode.refresh(context);
        if (Build.VERSION.SDK_INT >= 29) {
            WebProtectionHelper.getLinkInstance().getClass();
            if (WebProtectionHelper.isVpnWebEnabled(context)) {
                getInstance().enableVpn(context);
            }
        }
        ControlEnrolment.getDefaultInstance().downloadDefinitions(context, new StartupActions(this, context, builderNode));
        FeatureUpdater.update(context);
        context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.serviceOn", true).apply();
    }
}
