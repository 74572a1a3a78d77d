/*
 * Receives the enrollment status and, when the device is enrolled, builds a small JSON body with
 * the platform and any stored FCM token and posts it to the enrolled endpoint through
 * AuthManager.fetchSession. When the device is not enrolled, it reports false to the owner's
 * callback on the UI thread. With type 1 and the default type, the same class is the error handler
 * for the policy and definitions downloads that PolicyCallback starts later, and it logs a
 * diagnostic exception for each. Every case reads the shared DeviceEnrollment owner for its
 * context, settings and callback.
 */
package app.traced.events;

import app.traced.apk.RiskStateHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import amplify.ApiPathFunction;
import amplify.ApiRequestDispatcher;
import amplify.ReportPrefs;

import app.traced.core.AuthManager;

import app.traced.logging.ErrorLogger;

import android.content.Context;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;

import java.util.function.Consumer;

/**
 * Callback of the device enrollment flow.
 * Type 0 handles the enrollment result and posts the platform and FCM token to the enrolled endpoint.
 * Type 1 reports a failed policy download, other types a failed definitions download.
 */
public final class EnrollmentCallback implements Consumer {
    public final int type;
    public final DeviceEnrollment owner;

    public EnrollmentCallback(DeviceEnrollment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (type) {
            case 0: {
                // Type 0 must receive a Boolean, the enrollment status passed in by enrollSignIn.
                boolean isEnrolled = (Boolean) value;
                if (isEnrolled) {
                    // Device is enrolled - get FCM token and post to enrolled endpoint
                    final ReportPrefs dataSharing = owner.settings;
                    // The empty default stands for no token, and the token field is then left out
                    // of the body below.
                    String fcmToken = dataSharing.prefs.getString("app.traced.fcm_token", "");
                    StringBuilder json = new StringBuilder();
                    json.append("{\"platform\":");
                    Context context = owner.context;
                    String platform;
                    try {
                        // Either ARC feature marks the device as ChromeOS. The value carries its
                        // own quotes because it is appended as it is into the JSON text.
                        if (context.getPackageManager().hasSystemFeature("org.chromium.arc")
                                || context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                            platform = "\"chromeos\"";
                        } else {
                            platform = "\"android\"";
                        }
                    } catch (Exception e) {
                        platform = "\"android\"";
                    }
                    json.append(platform);
                    if (fcmToken != null && !fcmToken.isEmpty()) {
                        // Example bodies: {"platform":"android", "fcmToken":"abc"} with a token,
                        // and {"platform":"chromeos"} without one.
                        json.append(", \"fcmToken\":\"").append(fcmToken).append("\"");
                        // The new-token flag is cleared as soon as the token goes into the body,
                        // before the post has run.
                        ErrorLogger.putBoolean(dataSharing.prefs, "app.traced.new_fcm_token", false);
                    }
                    json.append("}");

                    // Post platform and FCM token to enrolled endpoint
                    ApiRequestDispatcher dispatchFcmTokenToConfiguration = new ApiRequestDispatcher(1, owner);
                    try {
                        AuthManager.getInstance().fetchSession(new ApiPathFunction(dispatchFcmTokenToConfiguration, "devices/api/device/enrolled", json.toString()));
                    } catch (Exception e) {
                        // A failure to start the request is only recorded, and the owner's
                        // callback is not called from here.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // Device is not enrolled
                    ThreadUtils.runOnUiThread(new CallbackRunner(owner, 1));
                }
                return;
            }
            case 1: {
                RiskStateHelper.getInstance().logErrorWithDiagnostics(
                        new Exception("Policy download after enrolled endpoint failed"), owner.context);
                return;
            }
            default: {
                RiskStateHelper.getInstance().logErrorWithDiagnostics(
                        new Exception("Definitions download after enrolled endpoint failed"), owner.context);
                return;
            }
        }
    }
}
