/*
 * Runs an app scan as a foreground service on notification id 2, choosing a device scan or a full
 * scan from the scan mode extra of the intent. A full scan stamps a start time, resets an alert
 * counter and runs ScanTask on scanThread. A device scan runs only once a full scan has been
 * started at least once; otherwise a full scan runs instead. finishScan marks the scan complete
 * and requests a sync sign-in, and onDestroy removes the notification and interrupts the full-scan
 * thread.
 */
package app.traced.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import amplify.DateUtils;
import amplify.ResultConsumer;

import app.traced.R;
import app.traced.apk.RiskStateHelper;
import app.traced.channels.NotificationChannels;
import app.traced.enrolment.ScanTask;
import app.traced.logging.ErrorLogger;
import app.traced.sync.SyncManager;
import app.traced.ui.MainActivity;

import androidx.core.app.NotificationCompat;

public class ScanService extends Service {
    public static final int DEFAULT_ID;
    public NotificationManager notificationManager;
    public SharedPreferences prefs;
    public String statusText;
    public NotificationCompat.Builder sn;
    /**
     * Holds only the full-scan thread; device-scan threads are not kept.
     */
    public Thread scanThread;

    static {
        DEFAULT_ID = 0;
    }

    public final void finishScan() {
        // scancompleted is stored before the sign-in is requested.
        this.prefs.edit().putBoolean("app.traced.scancompleted", true).apply();
        SyncManager.getInstance()
                .signIn(getApplicationContext(), new ResultConsumer(3, this));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        try {
            // stopForeground(false) leaves the notification posted, so id 2 is cancelled
            // explicitly next.
            stopForeground(false);
            if (notificationManager != null) {
                notificationManager.cancel(2);
            }
            if (scanThread != null) {
                // Interruption is only a request; the thread stops only if its task reacts to it.
                scanThread.interrupt();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            ScanService.ScanMode scanMode;
            // No intent or no extras means a full scan, while extras without the scan mode key
            // mean a device scan. An ordinal outside 0 to 1 throws and is handled by the catch
            // below.
            if (intent != null && intent.getExtras() != null) {
                int ordinal =
                        intent.getIntExtra(
                                "app.traced.scan_mode",
                                ScanService.ScanMode.DEVICE_SCAN.ordinal());
                scanMode = ScanService.ScanMode.values()[ordinal];
            } else {
                scanMode = ScanService.ScanMode.FULL_SCAN;
            }

            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            statusText = "Scanning apps";
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "quietChannel");
            builder.setContentTitle("App scan");
            builder.setContentText(statusText);
            builder.setSmallIcon(R.drawable.ic_stat_splash_launch);
            builder.setContentIntent(pendingIntent);
            builder.setGroup("TRACED_GROUP");
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            sn = builder;

            NotificationCompat.Builder statusNotification =
                    NotificationChannels.getInstance()
                            .getPrimaryStatusNotification(this);
            // API 34 and up requires a foreground service type at start, so special-use is passed
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(2, sn.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(2, sn.build());
            }

            // Posts the shared status notification on id 0, the same id the listener service uses
            // for its status.
            this.notificationManager.notify(0, statusNotification.build());
            prefs = getSharedPreferences("app.traced", MODE_PRIVATE);
            // Example: a DEVICE_SCAN start with scan.started already stored launches ScanTask with
            // 1 and returns. Without that key, the start logs and falls through to a full scan.
            if (scanMode != ScanService.ScanMode.FULL_SCAN) {
                if (getSharedPreferences("app.traced", MODE_PRIVATE)
                        .contains("app.traced.app.scan.started")) {
                    if (scanMode == ScanService.ScanMode.DEVICE_SCAN) {
                        // This thread is not stored, so onDestroy cannot interrupt it.
                        Thread deviceScan = new Thread(new ScanTask(this, this, 1));
                        deviceScan.start();
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
                RiskStateHelper.getInstance()
                        .logException(
                                new RuntimeException(
                                        "Full app scan triggered because it didn't run on app update"));
            }

            // Stamped before the thread starts, so later device-scan requests are accepted even
            // while this scan is still running.
            getSharedPreferences("app.traced", MODE_PRIVATE)
                    .edit()
                    .putString("app.traced.app.scan.started", DateUtils.nowIsoString())
                    .apply();
            // The alert counter restarts at 0 for each full scan.
            getSharedPreferences("app.traced", MODE_PRIVATE)
                    .edit()
                    .putInt("app.traced.reports.alert_numerator_app", 0)
                    .apply();

            // Starting scan thread
            scanThread = new Thread(new ScanTask(this, this, 0));
            scanThread.start();

        } catch (Exception e) {
            RiskStateHelper.getInstance().logException(e);
            // Any failure is logged and also sets the definitions-changed flag to true.
            getSharedPreferences("app.traced", MODE_PRIVATE)
                    .edit()
                    .putBoolean("app.traced.download.app_definitions_changed", true)
                    .apply();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sent as its ordinal in the app.traced.scan_mode extra, so reordering the constants changes
     * which mode a given number selects.
     */
    public enum ScanMode {
        DEVICE_SCAN,
        FULL_SCAN;
    }
}
