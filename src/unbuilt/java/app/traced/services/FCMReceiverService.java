package app.traced.services;

import app.traced.enrolment.ControlEnrolment;

import app.traced.events.TokenRefresher;

import android.content.SharedPreferences;
import android.os.BaseBundle;

import app.traced.core.ProtectionManager;

import app.traced.util.FeatureUpdater;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import logging.ErrorLogger;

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
        // use android priority field as a flag for triggering integrity check or not
        BaseBundle bundle = remoteMessage.bundle;
        // The delivered priority takes precedence over the requested priority.
        String messagePriority = bundle.getString("google.delivered_priority");
        if(messagePriority == null) {
            // could have been delivered with priority lowered
            if("1".equals(bundle.getString("google.priority_reduced")))
                return;
            messagePriority = bundle.getString("google.priority");
        }

        // trigger integrity check
        if("high".equals(messagePriority)) {
            FeatureUpdater.update(getApplicationContext());
            ProtectionManager.getInstance().startProtection(getApplicationContext());
        } else if ("normal".equals(messagePriority)){
            // normal priority needs no action
        }

    }
}
