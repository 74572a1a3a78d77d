package app.traced.util;

import android.content.Context;

import app.traced.enrolment.ControlEnrolment;
import app.traced.events.ResultCallback;
import app.traced.sync.SyncManager;

/**
 * Brings the features up to date with the console's policy when protection starts, after boot or
 * an update of the app, and on a high-priority push: a controlled device syncs (signing in when it
 * must), which applies the customer policy. Other devices keep their own settings.
 */
public final class FeatureUpdater {
    public static void update(Context context) {
        if (ControlEnrolment.isControlled(context)) {
            SyncManager.getInstance().signIn(context, new ResultCallback(4));
        }
    }
}
