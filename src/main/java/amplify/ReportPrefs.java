/*
 * Wraps one SharedPreferences file chosen by the constructor's type. Type 1 opens the
 * com.google.android.gms.appid file and, on the call that first creates a marker file in the
 * no-backup directory, clears that file if it holds anything. Any other type opens the app.traced
 * file. resetReportCounters writes zero to a fixed set of report counter keys in whichever file
 * was opened.
 */
package amplify;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class ReportPrefs {
    /**
     * Set on every constructor path before any early return, since the field is final.
     */
    public final SharedPreferences prefs;

    public ReportPrefs(Context context, int type) {
        switch (type) {
            case 1:
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
                this.prefs = sharedPreferences;
                File noBackupFile = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
                // Once the marker exists, later constructions skip the clear step entirely.
                if (noBackupFile.exists()) {
                    return;
                }
                try {
                    // Only the call that actually creates the marker goes on; if createNewFile
                    // returns false, nothing is cleared.
                    if (noBackupFile.createNewFile()) {
                        synchronized (this) {
                            // An empty file needs no clearing, so the constructor returns with the
                            // marker already created.
                            if (sharedPreferences.getAll().isEmpty()) {
                                return;
                            }
                        }
                        synchronized (this) {
                            // commit writes synchronously, so the clear is stored before the
                            // constructor returns.
                            sharedPreferences.edit().clear().commit();
                        }
                    }
                } catch (IOException e) {
                    // Level 3 is Log.DEBUG. A failure to create the marker leaves the prefs
                    // uncleared and is not rethrown.
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        e.getMessage();
                    }
                }
                break;
            default:
                this.prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
                return;
        }
    }

    /**
     * Zeros every per-category alert/indicator/risk counter and the app-update
     * and links-scanned counters.
     */
    public void resetReportCounters() {
        // Each key gets its own editor and an asynchronous apply, so the writes are queued one by
        // one, not as one batch.
        prefs.edit().putInt("app.traced.reports.alert_numerator_apps", 0).apply();
        prefs.edit().putInt("app.traced.reports.indicator_numerator_apps", 0).apply();
        prefs.edit().putInt("app.traced.reports.risk_rating_apps", 0).apply();
        prefs.edit().putInt("app.traced.reports.alert_numerator_events", 0).apply();
        prefs.edit().putInt("app.traced.reports.indicator_numerator_events", 0).apply();
        prefs.edit().putInt("app.traced.reports.risk_rating_events", 0).apply();
        prefs.edit().putInt("app.traced.reports.alert_numerator_wifi", 0).apply();
        prefs.edit().putInt("app.traced.reports.indicator_numerator_wifi", 0).apply();
        prefs.edit().putInt("app.traced.reports.risk_rating_wifi", 0).apply();
        // The same device counter that DeviceRiskReporter zeroes and ResultConsumer type 0
        // increments.
        prefs.edit().putInt("app.traced.reports.alert_numerator_device", 0).apply();
        prefs.edit().putInt("app.traced.reports.indicator_numerator_device", 0).apply();
        prefs.edit().putInt("app.traced.reports.alert_numerator_policy_documents", 0).apply();
        prefs.edit().putInt("app.traced.reports.indicator_numerator_policy_documents", 0).apply();
        prefs.edit().putInt("app.traced.reports.risk_rating_device", 0).apply();
        prefs.edit().putInt("app.traced.app_update.count", 0).apply();
        prefs.edit().putInt("app.traced.links_scanned.count", 0).apply();
        prefs.edit().putInt("app.traced.links_scanned_high_risk.count", 0).apply();
    }
}
