package app.purchase;

import app.traced.ui.fragments.SettingsFragment;

/**
 * Posted to the UI thread by amplify.ResultConsumer type 7 with the settings screen's purchase
 * check: tag 0 when the subscription (or a managed device) is confirmed, tag 1 when it is not.
 * Web protection by VPN is the premium feature, so its switch can be used only with a purchase;
 * tag 0 also shows the subscription button once the check has stored the purchase token.
 */
public final class FragmentCallback implements Runnable {
    public final SettingsFragment fragment;
    public final int tag;

    public FragmentCallback(SettingsFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void run() {
        // The check answers asynchronously; a screen closed meanwhile has nothing to update.
        if (fragment.getView() == null || fragment.vpnWebSwitch == null) {
            return;
        }
        if (tag == 0) {
            fragment.vpnWebSwitch.setEnabled(true);
            fragment.updateScanButton();
        } else {
            fragment.vpnWebSwitch.setEnabled(false);
        }
    }
}
