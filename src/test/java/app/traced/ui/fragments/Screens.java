package app.traced.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.traced.Launcher;
import app.traced.R;
import app.traced.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** Test helper: starts the app (local server, MainActivity) and opens screens of its navigation graph. */
public final class Screens {
    public static MainActivity start() throws Exception {
        return start(true, true);
    }

    /** Starts the app with the battery-optimisation and hibernation exemptions given or not (no prompt when given). */
    public static MainActivity start(boolean batteryExempt, boolean hibernationExempt) throws Exception {
        localbackend.LocalBackendServer.start();
        Launcher.bindServices();
        ((ShadowApplicationPackageManager) Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager())).setAutoRevokeWhitelisted(hibernationExempt);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations("app.traced", batteryExempt);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(MainActivity activity, int destination) {
        if (destination != 0) activity.navController.navigate(destination);
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app.traced", 0);
    }
}
