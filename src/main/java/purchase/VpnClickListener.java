package purchase;

import android.view.View;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;

/**
 * The VPN screen's buttons, given the screen's root view. Kind 2 (start): the same as tapping the
 * VPN heading, which asks for VPN consent and starts the VPN. Kind 3 (redeem): opens the premium
 * screen.
 */
public final class VpnClickListener implements View.OnClickListener {
    public final View rootView;
    public final int kind;

    public VpnClickListener(View rootView, int kind) {
        this.rootView = rootView;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.kind == 2) {
                this.rootView.findViewById(R.id.fragment_vpn_heading).performClick();
                return;
            }
            Navigation.findNavController(this.rootView).navigate(R.id.nav_premium, null, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
