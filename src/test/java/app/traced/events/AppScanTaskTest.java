/*
 * Drives package install and removal broadcasts through a freshly built ListenerService, then
 * checks what the resulting scan wrote to the APPS table, the event table, shared preferences and
 * notifications. setUp clears both database singletons before binding services and creating the
 * service, so each test starts from its own databases. broadcast changes the shadow package
 * manager first and then sends the intent. It then drains the main looper so the receiver runs,
 * and waits on the service executor so the scan has finished before anything is read back. last
 * and column read those results for the one test package.
 */
package app.traced.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import app.storage.AppDatabaseHelper;
import app.traced.Launcher;
import app.traced.R;
import app.traced.database.AppDatabase;
import app.traced.database.entities.Event;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.services.ListenerService;
import com.google.common.hash.Hashing;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs: a newly installed app is scanned (also with an empty downloaded permission list), an uninstall recorded (AppScanTask modes 0/1, posted by ListenerService). */
@RunWith(RobolectricTestRunner.class)
public class AppScanTaskTest {
    /**
     * Package that is installed and removed, and the indicator value that events are filtered by
     * in last.
     */
    private static final String PKG = "com.example.torch";
    /**
     * Contents of the fake base.apk; the first test's definitions file lists the SHA-256 of these
     * same bytes, which is why the scan finds a block-list match.
     */
    private static final byte[] APK = "torch".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE; the counters asserted below are read from this file.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("app.traced", 0);
    private ListenerService listener;

    @Before
    public void setUp() {
        // Both static instances are cleared before bindServices and before the service is created,
        // so nothing in this test reaches a database object held over from another test.
        AppDatabase.instance = null;
        AppDatabaseHelper.instance = null;
        Launcher.bindServices();
        // Only create() is run, no start command; the test uses the service's executor, which
        // broadcast waits on.
        listener = Robolectric.buildService(ListenerService.class).create().get();
    }

    private void broadcast(String action) throws Exception {
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The APK file is rewritten on each install broadcast so that its hash is taken from
            // the APK bytes.
            File apk = new File(app.getCacheDir(), "base.apk");
            Files.write(apk.toPath(), APK);
            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            info.applicationInfo = new ApplicationInfo();
            // sourceDir and publicSourceDir point at the same file, so whichever path the scan
            // reads, it hashes the same bytes.
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
            // The package must exist in the package manager before the broadcast, or a lookup of
            // PKG from the receiver would find nothing.
            shadowOf(app.getPackageManager()).installPackage(info);
        } else {
            // Deleted before the removal broadcast is sent, in the same order the platform uses.
            shadowOf(app.getPackageManager()).deletePackage(PKG);
        }
        // The package name travels as the scheme-specific part of a "package:" URI, e.g.
        // "package:com.example.torch".
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + PKG)));
        // Runs the broadcast receiver on the main looper.
        ShadowLooper.idleMainLooper();
        // An empty task is queued after the work posted by the receiver and waited on as a
        // barrier; if it does not finish within 30 seconds, get throws TimeoutException and the
        // test fails.
        listener.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    /**
     * Passes every EventRisk value so that no risk level is filtered out, then keeps the first
     * event of the given type for PKG in the order the DAO returns; if none exists, get() throws
     * NoSuchElementException and the test fails.
     */
    private Event last(EventType type) {
        return AppDatabase.getInstance(app).getBlockedUrlDao().queryEvents(0, Arrays.asList(EventRisk.values())).stream()
                .filter(e -> e.getEventType() == type && PKG.equals(e.getIndicator())).findFirst().get();
    }

    private int column(String name) {
        // Reads one integer column of PKG's APPS row; if there is no row, moveToFirst returns
        // false and getInt throws, which fails the test.
        Cursor c = AppDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT " + name + " FROM APPS WHERE APP = ?", new String[] {PKG});
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void installedAppIsRatedAndAlertedAndItsUninstallRecorded() throws Exception {
        File definitions = new File(app.getFilesDir(), "download/definitions.json");
        // The download directory does not exist in a fresh sandbox, so it is created before the
        // file is written.
        definitions.getParentFile().mkdirs();
        // One block entry whose hash list holds the lowercase hex SHA-256 of APK, which is what
        // Guava's HashCode.toString produces.
        Files.write(definitions.toPath(), ("{\"apps\":{\"block\":[{\"hashes\":[\"" + Hashing.sha256().hashBytes(APK) + "\"]}]}}").getBytes());
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        // Expected result of the block-list match: overall rating 99, install result code 920, a
        // HIGH scan event, the app counter going from 0 to 1, and notification id 5 with the
        // high-risk title.
        assertEquals(99, column("OVERALLRISKRATING"));
        assertEquals(920, (int) last(EventType.INSTALL).getResultCode());
        assertEquals(EventRisk.HIGH, last(EventType.APPSCAN).getRiskRating());
        assertEquals(1, prefs.getInt("app.traced.reports.indicator_numerator_apps", 0));
        assertEquals(app.getString(R.string.alert_high_risk_app_title), shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(5)).getContentTitle().toString());
        // The event counter is captured after the install so that the uninstall can be checked as
        // adding exactly one.
        int events = prefs.getInt("app.traced.reports.indicator_numerator_events", 0);

        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // After removal the row stays in APPS with its flag set to 1, and an UNINSTALL event with
        // result code 981 is recorded.
        assertEquals(1, column("UNINSTALLEDFLAG"));
        assertEquals(981, (int) last(EventType.UNINSTALL).getResultCode());
        assertEquals(events + 1, prefs.getInt("app.traced.reports.indicator_numerator_events", 0));
    }

    @Test
    public void anEmptyDownloadedPermissionListStillLetsTheInstalledAppBeRated() throws Exception {
        File permissions = new File(app.getFilesDir(), "download/ml_perms_and_intents.json");
        permissions.getParentFile().mkdirs();
        // Zero bytes, not an empty JSON array: the install must still be recorded with result code
        // 920 when this file cannot be parsed into any permissions.
        Files.write(permissions.toPath(), new byte[0]);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(920, (int) last(EventType.INSTALL).getResultCode());
    }
}
