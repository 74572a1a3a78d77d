package app.traced.services;

import app.traced.enrolment.ControlEnrolment;

import app.traced.events.TokenRefresher;

import android.content.SharedPreferences;

import app.traced.core.ProtectionManager;

import app.traced.util.FeatureUpdater;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.traced.logging.ErrorLogger;

public class FCMReceiverService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // The token and the new-token flag are written by two separate apply() calls, not as one
        // edit.
        SharedPreferences prefs = getSharedPreferences("app.traced", MODE_PRIVATE);
        prefs.edit().putString("app.traced.fcm_token", s).apply();
        prefs.edit().putBoolean("app.traced.new_fcm_token", true).apply();

        // Only controlled devices refresh the token right away, on a separate thread; the flag is
        // set either way.
        if(ControlEnrolment.getInstance().isControlled(getApplicationContext())) {
            try {
                new Thread(new TokenRefresher(getApplicationContext())).start();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // use android priority field as a flag for triggering integrity check or not. The
        // delivered priority takes precedence over the requested one, and a message whose
        // priority was lowered counts as normal.
        int messagePriority = remoteMessage.getPriority();

        // trigger integrity check
        if(messagePriority == RemoteMessage.PRIORITY_HIGH) {
            FeatureUpdater.update(getApplicationContext());
            ProtectionManager.getInstance().startProtection(getApplicationContext());
        } else if (messagePriority == RemoteMessage.PRIORITY_NORMAL){
            // normal priority needs no action
        }

    }
}
