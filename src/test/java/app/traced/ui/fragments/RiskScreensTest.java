/*
 * Tests the apps, events, app detail and device screens against real stores. Apps are inserted as
 * raw rows into the APPS table through AppDatabaseHelper, and events are written by
 * RecordEventTask. setUp clears both database singletons so that each test's Application gets its
 * own databases. open launches MainActivity, navigates to a destination with optional arguments
 * and returns the nav host's primary fragment. texts flattens the visible text of a view tree, so
 * assertions can search for strings without depending on layouts.
 */
package app.traced.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.traced.enrolment.ControlEnrolmentTest.await;
import static app.traced.enrolment.ControlEnrolmentTest.count;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import app.storage.AppDatabaseHelper;
import app.traced.Launcher;
import app.traced.R;
import app.traced.database.AppDatabase;
import app.traced.database.entities.Event;
import app.traced.events.RecordEventTask;
import app.traced.model.PairofValues;
import app.traced.model.app.App;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.risk.AppRiskHelper;
import app.traced.services.ListenerService;
import app.traced.ui.MainActivity;
import app.ui.adapter.MultiModeAdapter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import q3.SecurityCheckAdapter;

/** Jobs: apps screen lists apps by risk, events screen lists what was recorded and opens an event, device screen shows its checks. */
@RunWith(RobolectricTestRunner.class)
public class RiskScreensTest {
    /**
     * Robolectric gives each test its own Application, and these fields are created per test
     * instance, so they follow it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("app.traced", 0);

    @Before
    public void setUp() {
        // Without this reset, the static singletons would keep a database opened for an earlier
        // test's Application.
        AppDatabase.instance = null;
        AppDatabaseHelper.instance = null;
        Launcher.bindServices();
    }

    private Fragment open(int screen) throws Exception {
        return open(screen, null);
    }

    /**
     * Uses Screens.launch, which does not write the EULA flag itself.
     */
    private Fragment open(int screen, Bundle args) throws Exception {
        MainActivity activity = Screens.launch();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(screen, args);
        // Ten rounds of idling the main looper with a 50 ms sleep after each (about half a
        // second). This gives background loads time to post their results to the main thread
        // before the fragment is returned.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Depth-first traversal. A shown TextView, and so also a Button, yields its text plus a
     * newline and is not descended into. A ViewGroup concatenates its children in order. Any other
     * view, or a hidden TextView, yields "".
     */
    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Inserts one base-APK row. The hash is derived as "sha-" + name, which the detail test passes
     * back as targetAppSHA, and APPDATA is an empty JSON array.
     */
    private void app(String name, int rating, int acknowledged) {
        ContentValues row = new ContentValues();
        row.put("APP", name);
        row.put("OVERALLRISKRATING", rating);
        row.put("USERACKNOWLEDGEDFLAG", acknowledged);
        row.put("APKSHAHASH", "sha-" + name);
        row.put("ISBASEAPK", 1);
        row.put("APPDATA", "[]");
        AppDatabaseHelper.getInstance(app).getWritableDatabase().insert("APPS", null, row);
    }

    @Test
    public void appsScreenListsUnacknowledgedAppsHighestRiskFirst() throws Exception {
        app("com.example.torch", 10, 0);
        app("com.example.stealer", 99, 0);
        app("com.example.ignored", 99, 1);
        List<App> shown = ((MultiModeAdapter) ((AppsFragment) open(R.id.mapFragment)).recyclerView.getAdapter()).items;
        // torch has rating 10 and stealer 99, so stealer comes first. ignored also has 99 but its
        // acknowledged flag is 1, so it is expected to be left out.
        assertEquals(Arrays.asList("com.example.stealer", "com.example.torch"), shown.stream().map(App::getAppName).collect(Collectors.toList()));
    }

    @Test
    public void eventsScreenShowsRecordedEvents() throws Exception {
        // run() is called directly on the test thread rather than through an executor.
        new RecordEventTask(app, EventType.DEVICE, 1205, EventRisk.HIGH, "adb", false, null).run();
        new RecordEventTask(app, EventType.INSTALL, 920, EventRisk.INFO, "com.example.torch", false, null).run();
        String texts = texts(open(R.id.item_risk_report).getView());
        // The device event is matched by the text of string resource rc1205, and the install event
        // by its package indicator.
        assertTrue(texts.contains(app.getString(R.string.rc1205)));
        assertTrue(texts.contains("com.example.torch"));
    }

    @Test
    public void eventsScreenShowsTheMonitorServiceStart() throws Exception {
        Robolectric.setupService(ListenerService.class); // records "service started" (1250)
        // await polls until exactly one event with result code 1250 is stored, since recording may
        // finish after setupService returns.
        await(() -> count(app, "SELECT COUNT(*) FROM event WHERE result_code = 1250") == 1);
        assertTrue(texts(open(R.id.item_risk_report).getView()).contains(app.getString(R.string.rc1250)));
    }

    private long acknowledged() {
        // longForQuery returns the flag of the first row. The tests that call this insert a single
        // app.
        return DatabaseUtils.longForQuery(AppDatabaseHelper.getInstance(app).getReadableDatabase(), "SELECT USERACKNOWLEDGEDFLAG FROM APPS", null);
    }

    @Test
    public void appDetailIgnoreTogglesTheAlerts() throws Exception {
        app("com.example.torch", 99, 0);
        Bundle args = new Bundle();
        args.putString("targetApp", "com.example.torch");
        args.putString("targetAppSHA", "sha-com.example.torch");
        // The arguments carry the app name and the derived hash, so the detail screen finds the
        // row inserted above.
        Button ignore = ((AppFragment) open(R.id.detailed_result, args)).acknowledgeButton;
        assertTrue(ignore.isShown());
        ignore.performClick();
        // Each click flips the stored flag, from 0 to 1 and then back to 0. After the first click
        // the button label becomes the acknow string.
        assertEquals(1, acknowledged());
        assertEquals(app.getString(R.string.acknow), ignore.getText().toString());
        ignore.performClick();
        assertEquals(0, acknowledged());
    }

    @Test
    public void alertNotificationIgnoreActionIgnoresTheApp() throws Exception {
        app("com.example.torch", 99, 0);
        Event high = new Event();
        high.setRiskRating(EventRisk.HIGH);
        // A HIGH-risk event is passed together with the stored base-APK row. The alert is then
        // read from the shadow NotificationManager under id 5.
        AppRiskHelper.notifyIfHighRisk(app, high, AppDatabaseHelper.getInstance(app).getApp("APP=? AND ISBASEAPK =1", new String[] {"com.example.torch"}));
        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5);
        // Unwraps the first action's PendingIntent to the intent it carries, and starts
        // MainActivity with it as a tap on that action would.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, shadowOf(alert.actions[0].actionIntent).getSavedIntent()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, acknowledged());
        shown.pause().stop().restart().start().resume(); // back from another screen: still ignored
        // Idling after the lifecycle round trip lets any posted work run before the flag is read
        // again.
        ShadowLooper.idleMainLooper();
        assertEquals(1, acknowledged());
    }

    @Test
    public void clickingAnEventOpensItsDetailScreen() throws Exception {
        new RecordEventTask(app, EventType.DEVICE, 1205, EventRisk.HIGH, "adb", false, null).run();
        Fragment events = open(R.id.item_risk_report);
        ((RecyclerView) events.getView().findViewById(R.id.fragment_events_my_recycler_view)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // After the click, the event detail becomes the primary fragment of the same manager that
        // holds the events screen.
        EventFragment shown = (EventFragment) events.getParentFragmentManager().getPrimaryNavigationFragment();
        assertEquals("adb", shown.event.getIndicator());
        assertTrue(texts(shown.getView()).contains(app.getString(R.string.rc1205)));
    }

    private List<String> deviceChecks() throws Exception {
        List<PairofValues> pairs = ((SecurityCheckAdapter) ((DeviceFragment) open(R.id.item_data_collection)).deviceList.getAdapter()).pairs;
        // Each check is rendered as "name:bool", e.g. "passwordProtected:false" for a device
        // without a screen lock.
        return pairs.stream().map(p -> p.getName() + ":" + p.getBool()).collect(Collectors.toList());
    }

    @Test
    public void deviceScreenShowsFailedChecksCountsThemAndHidesIgnoredOnes() throws Exception {
        // Security patch protection is turned off before the first open.
        prefs.edit().putBoolean("app.traced.config.security_patch_protection_enabled", false).commit();
        List<String> checks = deviceChecks();
        assertTrue(checks.contains("passwordProtected:false"));
        // No listed check may have a null name.
        assertFalse(checks.contains("null:false"));
        // The device alert count the screen stores must equal the number of entries it lists.
        assertEquals(checks.size(), prefs.getInt("app.traced.reports.alert_numerator_device", -1));

        // Stored before the second open, so the new screen reads the suppression when it builds
        // its list.
        prefs.edit().putBoolean("app.traced.device.notPasswordProtectedSuppressed", true).commit();
        checks = deviceChecks();
        assertFalse(checks.contains("passwordProtected:false"));
        assertEquals("1:true", checks.get(checks.size() - 1));
    }
}
