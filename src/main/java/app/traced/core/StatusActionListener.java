/*
 * Reacts to a Play Core app-update info result for MainActivity. Mode 0 starts the update flow
 * when an update is available and an immediate update is allowed. Any other mode continues the
 * flow when an update is already in progress. Both hand the activity, the AppUpdateManager and the
 * info to WebProtectionHelper.startPendingIntentSender.
 */
package app.traced.core;

import app.traced.ui.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import app.traced.device.WebProtectionHelper;

public final class StatusActionListener implements OnSuccessListener<AppUpdateInfo> {
    public final int mode;
    public final MainActivity activity;
    /**
     * Passed through unchanged to startPendingIntentSender together with the update info.
     */
    public final AppUpdateManager resolver;

    public StatusActionListener(WebProtectionHelper webProtectionHelper, MainActivity mainActivity, AppUpdateManager statusHolder, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.resolver = statusHolder;
    }

    @Override
    public final void onSuccess(AppUpdateInfo obj) {
        switch (this.mode) {
            case 0:
                AppUpdateInfo statusResult = obj;
                // 2 is Play Core's UpdateAvailability.UPDATE_AVAILABLE; other values, such as 1
                // for no update, end here.
                if (statusResult.updateAvailability() == 2) {
                    // A status 2 result that allows no immediate update does nothing more.
                    if (statusResult.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
                        WebProtectionHelper.startPendingIntentSender(this.activity, this.resolver, statusResult);
                    }
                }
                return;
            default:
                AppUpdateInfo statusResult2 = obj;
                // 3 is UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, so this branch
                // restarts the flow for an update already under way; any other value ends without
                // action.
                if (statusResult2.updateAvailability() == 3) {
                    WebProtectionHelper.startPendingIntentSender(this.activity, this.resolver, statusResult2);
                    return;
                }
                return;
        }
    }
}
