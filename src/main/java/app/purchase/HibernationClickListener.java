package app.purchase;

import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;
import app.traced.ui.fragments.PermissionAppHibernationFragment;

/**
 * The unused-app-restrictions screen's buttons: 0 skips to the dashboard, 1 opens the system
 * setting for this app (the screen moves on by itself once the restrictions are off).
 */
public final class HibernationClickListener implements View.OnClickListener {
    public final PermissionAppHibernationFragment fragment;
    public final int button;

    public HibernationClickListener(PermissionAppHibernationFragment fragment, int button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.button == 0) {
                this.fragment.viewModel.enabledState.setValue(true);
                Navigation.findNavController(view).navigate(R.id.nav_welcome, null, null);
                return;
            }
            // API 30+ has a screen for the app's unused-app permission removal; older versions
            // have the app details screen.
            String action = Build.VERSION.SDK_INT >= 30 ? Intent.ACTION_AUTO_REVOKE_PERMISSIONS
                    : android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
            this.fragment.startActivity(new Intent(action,
                    Uri.parse("package:" + this.fragment.requireContext().getPackageName())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
