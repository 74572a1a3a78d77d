// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
// served here). It delivers what a caller hands it through the service's start intent: the action
// "com.google.firebase.messaging.NEW_TOKEN" with the extra "token" goes to onNewToken, and the
// action "com.google.android.c2dm.intent.RECEIVE" goes to onMessageReceived with a RemoteMessage
// made of the intent's extras. Delivery runs off the main thread, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public FirebaseMessagingService() {
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Thread worker = new Thread(() -> {
            try {
                if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    String token = intent.getStringExtra("token");
                    if (token != null) {
                        onNewToken(token);
                    }
                } else if (ACTION_RECEIVE.equals(intent.getAction())) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
            } finally {
                stopSelf(startId);
            }
        }, "firebase-messaging");
        worker.start();
        return START_NOT_STICKY;
    }
}
