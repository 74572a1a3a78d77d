/*
 * Routes two MainActivity callbacks. The permission result starts protection through
 * ProtectionManager, and navigation bar taps go to the activity's navController.
 */
package callbacks;

import android.view.MenuItem;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.navigation.ui.NavigationUI;
import app.traced.core.ProtectionManager;
import app.traced.logging.ErrorLogger;
import app.traced.ui.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

/**
 * MainActivity's callbacks: the POST_NOTIFICATIONS request result (protection starts once it is
 * answered) and the bottom navigation's item selection.
 */
public final class MainActivityListener implements ActivityResultCallback<Boolean>, NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The granted flag is not read, so protection starts whether or not the user allowed
     * notifications. A failure is logged instead of being thrown into the result dispatch.
     */
    @Override
    public void onActivityResult(Boolean granted) {
        try {
            ProtectionManager.getInstance().startProtection(this.activity);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // True only when NavigationUI found a destination for the item, which lets the bar show it
        // as selected.
        return NavigationUI.onNavDestinationSelected(item, this.activity.navController);
    }
}
