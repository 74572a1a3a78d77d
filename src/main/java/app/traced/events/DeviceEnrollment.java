/*
 * Holds the context, endpoint, payload, the caller's callback and a private preferences wrapper
 * for one enrollment attempt. When run, it passes the endpoint and payload to AuthManager's
 * enrollSignIn with an EnrollmentCallback of type 0 that points back at this object, and the later
 * callbacks read everything they need through that reference.
 */
package app.traced.events;

import android.content.Context;

import app.traced.core.AppRatingCallback;
import app.traced.core.AuthManager;

import amplify.ReportPrefs;

/**
 * Runnable that starts the device enrollment sign-in.
 * The result is handled by EnrollmentCallback and reported to the callback.
 */
public final class DeviceEnrollment implements Runnable {
    public final Context context;
    public final String endpoint;
    public final String payload;
    public final AppRatingCallback callback;
    public final ReportPrefs settings;

    public DeviceEnrollment(Context context, String endpoint, String payload,
                            AppRatingCallback callback) {
        this.context = context;
        this.endpoint = endpoint;
        this.payload = payload;
        this.callback = callback;
        // Created once here so the type 0 EnrollmentCallback can read the stored FCM token and
        // clear the new-token flag through it.
        this.settings = new ReportPrefs(context, Context.MODE_PRIVATE);
    }

    @Override
    public final void run() {
        AuthManager.getInstance().enrollSignIn(context, endpoint, payload, new EnrollmentCallback(this, 0), true);
    }
}
