/*
 * Shows a screen that asks the user for usage-access permission and leaves it once that access is
 * granted. Each grant test reads the get_usage_stats app-op mode for this app's uid and package.
 * onStart fills the text, the image and the two buttons, and makes this fragment their click
 * handler. One button navigates up. The other navigates up when access is already granted, and
 * otherwise opens the system usage-access settings while a UsageStatsOpListener watches the op.
 * onResume repeats the test, so coming back from settings with access on closes the screen;
 * onDestroy removes the watcher.
 */
package app.traced.ui.fragments;

import androidx.navigation.Navigation;

import app.purchase.UsageStatsOpListener;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

public class PermissionUsageStatsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onStart and used to start and stop the op watch, so onClick relies on onStart having
     * run first.
     */
    public AppOpsManager appOpsManager;
    /**
     * The op watcher currently registered, or null when there is none. At most one stays
     * registered, because onClick stops the old one before registering a new one and onDestroy
     * clears it.
     */
    private UsageStatsOpListener usageStatsOpListener;

    public PermissionUsageStatsFragment() {
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Back button: leaves the screen without checking any permission.
            case 2131362477:
                Navigation.findNavController(v).navigateUp();
                return;
            // Settings button: checks access first and leads to system settings only when access
            // is missing.
            case 2131362478: {
                Context context = this.getContext();
                int mode = ((AppOpsManager) context.getSystemService("appops"))
                        .checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
                // MODE_DEFAULT (3) falls back to the permission check, otherwise only MODE_ALLOWED (0) counts
                boolean usageStatsPermitted = mode == 3
                        ? context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0
                        : mode == 0;
                // Not yet permitted: show a long toast naming the entry to pick in the settings
                // list, then run the same test a second time before opening settings.
                if (!usageStatsPermitted) {
                    Toast.makeText(this.getContext(), "Please select " + this.getString(2132017249) + " and allow usage information access.", Toast.LENGTH_LONG).show();
                    Context context1 = this.getContext();
                    int mode1 = ((AppOpsManager) context1.getSystemService("appops"))
                            .checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context1.getPackageName());
                    boolean usageStatsPermittedNow = mode1 == 3
                            ? context1.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0
                            : mode1 == 0;
                    // Still not permitted: open the usage-access settings page. If the second test
                    // passes, this branch returns without navigating, so the screen stays until
                    // onResume sees the grant.
                    if (!usageStatsPermittedNow) {
                        Intent usageAccessSettings = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                        // Drop any earlier watcher so that repeated taps don't leave several
                        // registered with AppOpsManager.
                        if (this.usageStatsOpListener != null) {
                            this.appOpsManager.stopWatchingMode(this.usageStatsOpListener);
                        }
                        // The new listener gets this fragment and is registered for this package's
                        // get_usage_stats op before settings opens, so a change made there reaches
                        // it.
                        UsageStatsOpListener opListener = new UsageStatsOpListener(this);
                        this.usageStatsOpListener = opListener;
                        this.appOpsManager.startWatchingMode("android:get_usage_stats", this.getContext().getPackageName(), opListener);
                        this.startActivity(usageAccessSettings);
                        return;
                    }

                    return;
                }

                // Already permitted: behaves like the back button.
                Navigation.findNavController(v).navigateUp();
                return;
            }
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558479, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregister the watcher so AppOpsManager stops calling back into a destroyed fragment,
        // and null it so a second call does nothing.
        if (this.usageStatsOpListener != null) {
            this.appOpsManager.stopWatchingMode(this.usageStatsOpListener);
            this.usageStatsOpListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = this.getContext();
        int mode = ((AppOpsManager) context.getSystemService("appops"))
                .checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
        // Same grant test as onClick. Passing it here, for example after the user turns access on
        // in settings and returns, pops this screen.
        if (mode == 3 ? context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0
                : mode == 0) {
            Navigation.findNavController(this.getView()).navigateUp();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // Fetched here rather than in the constructor because a Context exists only once the
        // fragment is attached; onClick's watcher calls need it.
        this.appOpsManager = (AppOpsManager)this.getContext().getSystemService("appops");
        TextView permText = (TextView)this.getView().findViewById(2131362481);
        TextView permDescription = (TextView)this.getView().findViewById(2131362479);
        ImageView permImage = (ImageView)this.getView().findViewById(2131362480);
        
        permText.setText(2132018162);
        permDescription.setText(2132018160);
        permImage.setImageResource(2131231045);
        MaterialButton navBtn = (MaterialButton)this.getView().findViewById(2131362477);
        MaterialButton settingsBtn = (MaterialButton)this.getView().findViewById(2131362478);
        // Clears any compound drawables from both buttons before the listeners and the settings
        // label are applied.
        navBtn.setCompoundDrawables(null, null, null, null);
        settingsBtn.setCompoundDrawables(null, null, null, null);
        navBtn.setOnClickListener(this);
        settingsBtn.setOnClickListener(this);
        settingsBtn.setText(2132018161);
    }
}
