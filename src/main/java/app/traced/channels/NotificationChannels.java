package app.traced.channels;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.traced.R;
import app.traced.ui.MainActivity;

/**
 * Notifications shared by the app's channels (created in App.onCreate): the "TRACED_GROUP"
 * summary posted under id 0, which also carries the primary status text, and the state used to
 * suppress repeated web-threat alerts.
 */
public final class NotificationChannels {
    private static NotificationChannels instance;
    private static final State state = new State();

    /** The last web-threat alert shown: its URL and when it was posted. */
    public static final class State {
        public String lastUrl;
        public long lastTime;
    }

    public static NotificationChannels getInstance() {
        if (instance == null) {
            instance = new NotificationChannels();
        }
        return instance;
    }

    public static State getState() {
        return state;
    }

    public NotificationCompat.Builder getPrimaryStatusNotification(Context context) {
        return buildGroupSummary(context);
    }

    public static NotificationCompat.Builder buildGroupSummary(Context context) {
        PendingIntent intent = PendingIntent.getActivity(
                context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, "quietChannel")
                .setSmallIcon(R.drawable.ic_stat_splash_launch)
                .setContentIntent(intent)
                .setGroup("TRACED_GROUP")
                .setGroupSummary(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    }
}
