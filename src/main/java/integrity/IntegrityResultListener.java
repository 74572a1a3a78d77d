package integrity;

import android.content.Context;

import amplify.DeviceRiskReporter;

import app.traced.apk.RiskStateHelper;
import app.traced.core.DeviceIssue;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the Play Protect (Verify Apps) state at the end of the device check. Kind 1 records
 * GPPS_DISABLED through the reporter and hands "disabled" to the device-check callback; a failed
 * lookup counts as not disabled, as the check's own error path does.
 */
public final class IntegrityResultListener implements OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse> {
    public final RiskStateHelper reporter;
    public final DeviceRiskReporter callback;
    public final Context context;
    public final int kind;

    public IntegrityResultListener(RiskStateHelper reporter, DeviceRiskReporter callback, Context context, int kind) {
        this.reporter = reporter;
        this.callback = callback;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {
        boolean disabled = false;
        if (task.isSuccessful()) {
            disabled = !task.getResult().isVerifyAppsEnabled();
            this.reporter.updatePreference(this.context, DeviceIssue.GPPS_DISABLED, disabled);
        }
        this.callback.accept(Boolean.valueOf(disabled));
    }
}
