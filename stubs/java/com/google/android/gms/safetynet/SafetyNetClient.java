// Stand-in for Google Play services SafetyNet (com.google.android.gms:play-services-safetynet),
// which is not served. A plain device service: Play Protect (Verify Apps) state is the device's
// global setting "package_verifier_user_consent" (1 = on); absent counts as off, as on a device
// without Play Protect. Enabling writes that setting, which fails where the app may not write it.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {
    static final String VERIFY_APPS_SETTING = "package_verifier_user_consent";

    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
        try {
            boolean enabled = Settings.Global.getInt(context.getContentResolver(), VERIFY_APPS_SETTING, 0) == 1;
            return Tasks.forResult(response(enabled));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<SafetyNetApi.VerifyAppsUserResponse> enableVerifyApps() {
        try {
            boolean written = Settings.Global.putInt(context.getContentResolver(), VERIFY_APPS_SETTING, 1);
            return Tasks.forResult(response(written));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private static SafetyNetApi.VerifyAppsUserResponse response(final boolean enabled) {
        return () -> enabled;
    }
}
