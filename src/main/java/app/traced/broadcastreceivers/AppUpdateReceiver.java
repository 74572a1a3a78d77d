/*
 * Runs housekeeping after the app itself is replaced, once the EULA is accepted. It clears report
 * counters and a scan-started marker, refreshes the schedule, reconnects the VPN on Android 10+
 * when web protection uses it, and downloads definitions with StartupActions as the follow-up. If
 * any of that throws, a scan is started directly instead. The feature update, the
 * measurement-count reset and the privacy-policy notification then run whether or not the first
 * block succeeded.
 */
package app.traced.broadcastreceivers;

import amplify.ReportPrefs;

import app.traced.device.WebProtectionHelper;

import app.traced.apk.RiskStateHelper;

import app.traced.enrolment.ControlEnrolment;

import app.traced.logging.ErrorLogger;

import metrics.Measurement;

import app.traced.events2.EventRecorder;

import scheduling.BuilderNode;

import app.traced.util.FeatureUpdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.traced.core.AuthManager;
import app.traced.core.ProtectionManager;
import app.traced.core.StartupActions;

public class AppUpdateReceiver extends BroadcastReceiver {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        EventRecorder.getInstance();
        // For any other action, or when the EULA has not been accepted, the receiver does nothing.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) && AuthManager.getInstance().isEulaAccepted(context)) {
            try {
                ReportPrefs reportPrefs = new ReportPrefs(context, 0);
                reportPrefs.resetReportCounters();
                reportPrefs.prefs
                        .edit().remove("app.traced.app.scan.started").apply();
                BuilderNode.refreshSchedule(context.getApplicationContext());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (WebProtectionHelper.getInstance().isVpnWebEnabled(context)) {
                        // When app is updated/reinstalled, re-enable VPN if web protection is enabled
                        ProtectionManager.getInstance().enableVpn(context);
                    }
                }

                ControlEnrolment.getDefaultInstance().downloadDefinitions(context.getApplicationContext(), new StartupActions(this, context, 4));

            } catch (Exception e2) {
                // As a fallback a scan still runs without new definitions; if the scan also fails,
                // its error is logged first and then the original error.
                try {
                    ProtectionManager.getInstance().startScan(context.getApplicationContext());
                } catch (Exception e3) {
                    ErrorLogger.log(e3);
                }
                ErrorLogger.log(e2);
            }

            FeatureUpdater.update(context.getApplicationContext());
            if (Measurement.instance == null) {
                Measurement.instance = new Measurement(28);
            }
            // Reset the ML measurement upload count
            context.getApplicationContext().getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
                    .putInt("app.traced.reports.ml_measure_upload_count", 0).apply();
            // Creates the shared instance lazily, once per process, so that
            // showPrivacyPolicyNotification has an object to run on.
            if (RiskStateHelper.privacyPolicyInstance == null) {
                RiskStateHelper.privacyPolicyInstance = new RiskStateHelper(15);
            }
            RiskStateHelper.privacyPolicyInstance.showPrivacyPolicyNotification(context);
        }
    }
}
