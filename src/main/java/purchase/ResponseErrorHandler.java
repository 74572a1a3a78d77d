package purchase;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import app.traced.model.vpn.VPNState;
import app.traced.ui.fragments.VpnFragment;

/**
 * Shows the VPN state on the VPN screen: the heading (the on/off toggle) is checked-looking
 * (selected) while the VPN is enabled, and the error text shows while it is not.
 */
public final class ResponseErrorHandler implements Observer<VPNState> {
    public final VpnFragment fragment;
    public final TextView errorText;
    public final Button heading;

    public ResponseErrorHandler(VpnFragment fragment, TextView errorText, Button heading) {
        this.fragment = fragment;
        this.errorText = errorText;
        this.heading = heading;
    }

    @Override
    public void onChanged(VPNState state) {
        boolean enabled = state == VPNState.ENABLED;
        this.heading.setSelected(enabled);
        this.errorText.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
