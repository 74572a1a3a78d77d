/*
 * Starts the process before any activity, service or receiver is created. It wipes a stored S3
 * transfer database once per install, starts Firebase and sets Crashlytics collection from two
 * preference flags, then adds three Amplify plugins and configures Amplify. It then creates four
 * notification channels and resets a downloads-running flag. Failures in the wipe and in Amplify
 * setup are logged and the later steps still run.
 */
package app.traced;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.amplifyframework.api.aws.AWSApiPlugin;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.AmplifyConfiguration;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;

import app.traced.apk.RiskStateHelper;

import app.traced.logging.ErrorLogger;

import app.traced.events2.EventRecorder;

import com.google.firebase.FirebaseApp;

public class App extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        // One-time wipe of the possibly corrupt S3 transfer database.
        try {
            // The flag is kept in the same app.traced preference file that is read below; once it
            // is true, the wipe is skipped on every later launch unless app data is cleared.
            SharedPreferences wipeFixPrefs = getSharedPreferences("app.traced", MODE_PRIVATE);
            if (!wipeFixPrefs.getBoolean("app.traced.corruptdbwipefix", false)) {
                deleteDatabase("awss3transfertable.db");
                wipeFixPrefs.edit().putBoolean("app.traced.corruptdbwipefix", true).apply();
            }
        } catch (Exception e) {
            // A failed wipe leaves the flag unset, so the wipe is tried again on the next launch.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        FirebaseApp.initializeApp(this);

        // Collection is on only when crashlytics is true (default true) and diagnostics_disabled
        // is false (default false). A fresh install has neither key, so collection is on;
        // diagnostics_disabled=true turns it off even while crashlytics stays true.
        boolean crashlyticsEnabled = getApplicationContext()
                .getSharedPreferences("app.traced", MODE_PRIVATE)
                .getBoolean("app.traced.config.crashlytics", true) &&
                !getApplicationContext().getSharedPreferences("app.traced", MODE_PRIVATE)
                        .getBoolean("app.traced.config.diagnostics_disabled", false);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashlyticsEnabled);

        // Plugins must be added before configure. If any step throws, logErrorWithDiagnostics gets
        // the error and onCreate carries on with Amplify unconfigured.
        try {
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.addPlugin(new AWSS3StoragePlugin());
            Amplify.addPlugin(new AWSApiPlugin());
            AmplifyConfiguration config = AmplifyConfiguration.builder(getApplicationContext())
                    .devMenuEnabled(false)
                    .build();
            Amplify.configure(config, getApplicationContext());
        } catch (Exception e) {
            RiskStateHelper.getInstance().logErrorWithDiagnostics(e, this);
        }
        EventRecorder.getInstance();

        // Privacy monitor channel
        NotificationChannel foregroundServiceChannel = new NotificationChannel(
                "privacyMonitorChannel",
                "Privacy Monitor",
                NotificationManager.IMPORTANCE_HIGH);
        // This high-importance channel shows fully on the lock screen but uses no lights,
        // vibration or sound.
        foregroundServiceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        foregroundServiceChannel.enableLights(false);
        foregroundServiceChannel.enableVibration(false);
        foregroundServiceChannel.setSound(null, null);

        // Re-creating a channel with an existing id does not reset lights, vibration or sound on
        // that channel, so changes to these settings here reach only new installs.
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(foregroundServiceChannel);
        }

        // Alerts Notification Channel
        NotificationChannel alertsChannel = new NotificationChannel(
                "alertsChannel",
                "Alerts Notifications",
                NotificationManager.IMPORTANCE_HIGH
        );
        // Alerts vibrate and keep the default sound, because setSound is not called here as it is
        // for the privacy and quiet channels.
        alertsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        alertsChannel.enableVibration(true);
        alertsChannel.enableLights(false);

        NotificationManager alertsManager = getSystemService(NotificationManager.class);
        if (alertsManager != null) {
            alertsManager.createNotificationChannel(alertsChannel);
        }

        // Quiet channel
        NotificationChannel quietChannel = new NotificationChannel(
                "quietChannel",
                "Quiet Notifications",
                NotificationManager.IMPORTANCE_LOW
        );
        quietChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        quietChannel.enableLights(false);
        quietChannel.enableVibration(false);
        quietChannel.setSound(null, null);

        NotificationManager quietManager = getSystemService(NotificationManager.class);
        if (quietManager != null) {
            quietManager.createNotificationChannel(quietChannel);
        }

        // High risk alert channel for immediate attention alerts
        NotificationChannel highRiskChannel = new NotificationChannel(
                "immediateAttentionChannel",
                "High Risk Alert Notifications",
                NotificationManager.IMPORTANCE_HIGH
        );
        // Private visibility hides the content on a secure lock screen, and this is the only
        // channel with lights on.
        highRiskChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        highRiskChannel.enableLights(true);
        highRiskChannel.enableVibration(true);

        NotificationManager immediateManager = getSystemService(NotificationManager.class);
        if (immediateManager != null) {
            immediateManager.createNotificationChannel(highRiskChannel);
        }

        // This runs on each process start, so the flag begins false even if the previous process
        // ended while it was true.
        ErrorLogger.putBoolean(
                getSharedPreferences("app.traced", MODE_PRIVATE),
                "app.traced.downloads.file_downloads_running",
                false
        );
    }

}
