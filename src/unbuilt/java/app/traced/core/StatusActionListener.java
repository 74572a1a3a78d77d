package app.traced.core;

import app.traced.ui.MainActivity;
import status.StatusHelper;
import status.StatusHolder;
import status.StatusResult;
import app.traced.tasks.ActionCallback;
import app.traced.device.WebProtectionHelper;

/**
 * Launches the result's pending intent. Mode 0 acts only on status 2, and every other mode acts
 * only on status 3.
 */
public final class StatusActionListener implements ActionCallback {
    public final int mode;
    public final MainActivity activity;
    public final StatusHolder resolver;

    public StatusActionListener(WebProtectionHelper webProtectionHelper, MainActivity mainActivity, StatusHolder statusHolder, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.resolver = statusHolder;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.mode) {
            case 0:
                StatusResult statusResult = (StatusResult) obj;
                if (statusResult.status == 2) {
                    StatusHelper.defaultOptions();
                    // The conditional reduces to a null check. A status 2 result without a pending
                    // intent does nothing more.
                    if ((statusResult.pendingIntent == null ? null : statusResult.pendingIntent) != null) {
                        WebProtectionHelper.startPendingIntentSender(this.activity, this.resolver, statusResult);
                    }
                }
                return;
            default:
                StatusResult statusResult2 = (StatusResult) obj;
                if (statusResult2.status == 3) {
                    WebProtectionHelper.startPendingIntentSender(this.activity, this.resolver, statusResult2);
                    return;
                }
                return;
        }
    }
}
