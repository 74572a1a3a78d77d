package app.traced;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.navigation.Navigation;
import androidx.startup.InitializationProvider;
import androidx.room.MultiInstanceInvalidationService;
import app.traced.ui.MainActivity;
import app.traced.ui.WebLinkCheckerActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import localbackend.LocalBackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does, under Robolectric: the Application from the manifest, the local
 * stand-in server, the manifest's androidx.startup provider (WorkManager), then MainActivity with the launcher intent. Prints the texts on screen and saves a PNG.
 * Not a test: it asserts nothing. Properties: start.uri (a VIEW intent's data, which the link checker takes
 * first, instead of the launcher intent), start.extras (key=value,...), start.accept=true (tap the licence agreement's Accept),
 * start.tap (then tap the view showing this text), start.screen (a destination id of the navigation graph),
 * start.png (default target/screen.png), start.log=true (print the app's log).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        LocalBackendServer.start();
        bindServices();
        TestKeyStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class, "app.traced.androidx-startup");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            // Only the link checker's filters take a VIEW intent; what it starts next comes up here.
            Robolectric.buildActivity(WebLinkCheckerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("The link checker started: " + intent);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        MainActivity activity = controller.get();
        idle();
        if (Boolean.getBoolean("start.accept")) {
            activity.findViewById(app.traced.R.id.action_btn).performClick();
            idle();
        }
        String tap = System.getProperty("start.tap", "");
        if (!tap.isEmpty()) {
            ArrayList<View> views = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(views, tap, View.FIND_VIEWS_WITH_TEXT);
            views.get(0).performClick();
            for (int i = 0; i < 5; i++) {
                idle();
            }
        }
        String screen = System.getProperty("start.screen", "");
        if (!screen.isEmpty()) {
            int id = activity.getResources().getIdentifier(screen, "id", activity.getPackageName());
            Navigation.findNavController(activity, app.traced.R.id.nav_host_fragment).navigate(id);
            idle();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("Dialog:\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("Screen texts:\n" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2220);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2220, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    /** Binds what Android binds in-process: Room's invalidation service, as the app's database enables it. */
    public static void bindServices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiInstanceInvalidationService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), Robolectric.setupService(MultiInstanceInvalidationService.class).onBind(intent));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
