/*
 * Runs the installed-app scan from start to finish. startScan queues a ScanService intent carrying
 * a scan mode; the test builds the service from that intent and waits on its scan thread. It then
 * reads the APPS table through AppDatabaseHelper and the events through Room. install registers
 * packages on the shadow package manager, each backed by a small file that serves as its APK, so
 * the scan has bytes to hash. setUp accepts the EULA, because the last test shows that startScan
 * queues nothing without it.
 */
package app.traced.core;

import static app.traced.core.WebListImportTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import app.storage.AppDatabaseHelper;
import app.traced.Launcher;
import app.traced.database.AppDatabase;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.services.ScanService;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import localbackend.LocalBackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: scan installed apps (startScan → ScanService → ScanTask → AppScanTask → APPS rows, INSTALL events). */
@RunWith(RobolectricTestRunner.class)
public class ProtectionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared so that the event DAO and the raw APPS queries open
        // databases for this test's application.
        AppDatabase.instance = null;
        AppDatabaseHelper.instance = null;
        Launcher.bindServices();
        install("com.example.torch", null);
        // commit writes synchronously, so the flag is stored before startScan reads it.
        app.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.eulaaccepted", true).commit();
    }

    private void install(String packageName, String installer, String... permissions) throws Exception {
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        // The file holds only the package name's bytes, so each package has its own content and
        // hash.
        Files.write(apk.toPath(), packageName.getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // A null installer leaves the app with no install source (sideloaded);
        // "com.android.vending" marks it as installed from the Play Store.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(packageName, installer, installer);
    }

    private Integer rating(String packageName) {
        Cursor row = AppDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT OVERALLRISKRATING FROM APPS WHERE APP = ?", new String[] {packageName});
        // Gives null while the row does not exist yet, which is what await polls on.
        return row.moveToFirst() ? row.getInt(0) : null;
    }

    private int nextScanMode() {
        // getNextStartedService removes the intent from the queue; -1 means the extra was absent.
        return shadowOf(app).getNextStartedService().getIntExtra("app.traced.scan_mode", -1);
    }

    @Test
    public void fullScanRatesInstalledAppsAndRecordsInstallEvents() throws Exception {
        ProtectionManager.startScan(app);
        // peek leaves the intent queued, so the next line can still build the service from it.
        assertEquals(ScanService.ScanMode.FULL_SCAN.ordinal(), shadowOf(app).peekNextStartedService().getIntExtra("app.traced.scan_mode", -1));
        ScanService service = Robolectric.buildService(ScanService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Waits at most 30 seconds; if the scan is still running, the assertions below run on
        // partial results.
        service.scanThread.join(30000);
        assertTrue(app.getSharedPreferences("app.traced", 0).getBoolean("app.traced.scancompleted", false));
        Cursor row = AppDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT APKSHAHASH FROM APPS WHERE APP = ?", new String[] {"com.example.torch"});
        assertTrue(row.moveToFirst());
        // 64 characters, the length of a SHA-256 digest written in hex.
        assertEquals(64, row.getString(0).length());
        assertTrue(AppDatabase.getInstance(app).getBlockedUrlDao().queryEvents(0, Arrays.asList(EventRisk.values())).stream()
                .anyMatch(e -> e.getEventType() == EventType.INSTALL && "com.example.torch".equals(e.getIndicator())));
    }

    @Test
    public void fullScanRatesAPermissionHeavySideloadedAppAboveCleanAndAPlainPlayStoreAppClean() throws Exception {
        LocalBackendServer.start();
        install("com.example.helper", null, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        install("com.example.news", "com.android.vending", Manifest.permission.INTERNET);
        ProtectionManager.startScan(app);
        Robolectric.buildService(ScanService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get().scanThread.join(30000);
        // await polls while the row is absent; a null after the timeout fails when it is unboxed.
        // The sideloaded app with five sensitive permissions must rate above 0, and the Play Store
        // app asking only for INTERNET must rate exactly 0.
        assertTrue(await(() -> rating("com.example.helper")) > 0);
        assertEquals(0, (int) await(() -> rating("com.example.news")));
    }

    @Test
    public void laterScansAreDeviceScansAndNoneStartsBeforeTheEula() {
        ProtectionManager.startScan(app);
        ProtectionManager.startScan(app);
        // Drops the first queued intent, the full scan, so the next one read is the second
        // request.
        nextScanMode();
        // The first scan never ran, yet the second request is already a device scan.
        assertEquals(ScanService.ScanMode.DEVICE_SCAN.ordinal(), nextScanMode());
        app.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.eulaaccepted", false).commit();
        ProtectionManager.startScan(app);
        // Null means no service intent was queued after the EULA flag was cleared.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
