// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served here):
// one push message, built from the extras of the intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    /**
     * The priority the message was delivered with: "google.delivered_priority" when given; else
     * normal when the priority was reduced, else the priority the sender asked for.
     */
    public int getPriority() {
        String priority = bundle.getString("google.delivered_priority");
        if (priority == null) {
            if ("1".equals(bundle.getString("google.priority_reduced"))) {
                return PRIORITY_NORMAL;
            }
            priority = bundle.getString("google.priority");
        }
        return toPriority(priority);
    }

    private static int toPriority(String priority) {
        if ("high".equals(priority)) {
            return PRIORITY_HIGH;
        }
        if ("normal".equals(priority)) {
            return PRIORITY_NORMAL;
        }
        return PRIORITY_UNKNOWN;
    }
}
