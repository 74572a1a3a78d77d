package app.traced.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.traced.Launcher;
import app.traced.R;
import app.traced.ui.MainActivity;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** Test helper: starts the app (local server, MainActivity) and opens screens of its navigation graph. */
public final class Screens {
    /** Starts the app as a user who accepted the EULA: on the dashboard. */
    public static MainActivity start() throws Exception {
        return start(true, true);
    }

    /** As start(), with the battery-optimisation and hibernation exemptions given or not (no prompt when given). */
    public static MainActivity start(boolean batteryExempt, boolean hibernationExempt) throws Exception {
        prefs().edit().putBoolean("app.traced.eulaaccepted", true).commit();
        return launch(batteryExempt, hibernationExempt);
    }

    /** Starts the app with what is stored: on a fresh install, on the EULA. */
    public static MainActivity launch() throws Exception {
        return launch(true, true);
    }

    private static MainActivity launch(boolean batteryExempt, boolean hibernationExempt) throws Exception {
        localbackend.LocalBackendServer.start();
        Launcher.bindServices();
        // Lifecycle keeps its view-model factory, with the Application that it was made for, in a static:
        // each test has its own Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        synchronousWorkManager();
        ((ShadowApplicationPackageManager) Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager())).setAutoRevokeWhitelisted(hibernationExempt);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations("app.traced", batteryExempt);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** WorkManager for this test's Application (no startup provider runs here), running work at once on the calling thread. */
    public static void synchronousWorkManager() {
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** The intent that started this service of the app, or null. */
    public static Intent started(Class<?> service) {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(intent -> service.getName().equals(intent.getComponent().getClassName())).findFirst().orElse(null);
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
