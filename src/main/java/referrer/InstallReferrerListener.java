package referrer;

import app.traced.logging.ErrorLogger;
import app.traced.ui.MainActivity;
import callbacks.ReferrerAction;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Reads the install referrer once the connection is set up, closes the connection and hands the
 * referrer (null when there is none or the service is unavailable) to the action.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final MainActivity activity;
    public final InstallReferrerClient client;
    public final MainActivity host;
    public final ReferrerAction action;

    public InstallReferrerListener(MainActivity activity, InstallReferrerClient client, MainActivity host, ReferrerAction action) {
        this.activity = activity;
        this.client = client;
        this.host = host;
        this.action = action;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        String referrer = null;
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                referrer = this.client.getInstallReferrer().getInstallReferrer();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        try {
            this.client.endConnection();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        this.action.accept(referrer);
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
