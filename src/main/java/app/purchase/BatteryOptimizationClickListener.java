/*
 * Handles clicks on the battery-optimisation screen's two buttons and picks the action by the
 * index given at construction. ErrorLogger logs any exception from navigation or from starting the
 * system screen, so it never reaches the click dispatcher.
 */
package app.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;
import app.traced.ui.fragments.PermissionBatteryOptimizationFragment;

/**
 * The battery-optimisation screen's buttons: 0 skips to the VPN screen, 1 asks the system to
 * exempt this app (the screen moves on by itself once it is exempt).
 */
public final class BatteryOptimizationClickListener implements View.OnClickListener {
    public final PermissionBatteryOptimizationFragment fragment;
    public final int button;

    public BatteryOptimizationClickListener(PermissionBatteryOptimizationFragment fragment, int button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    @SuppressLint("BatteryLife")
    public void onClick(View view) {
        try {
            // Any index other than 0 falls through to the exemption request.
            if (this.button == 0) {
                Navigation.findNavController(view).navigate(R.id.permissionVpnFragment, null, null);
                return;
            }
            // The request must carry the data URI "package:" plus this app's package name, because
            // the system prompt applies only to the package named there.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + this.fragment.requireContext().getPackageName()));
            this.fragment.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
