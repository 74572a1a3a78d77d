package app.traced.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import app.storage.AppDatabaseHelper;
import app.traced.Launcher;
import app.traced.database.AppDatabase;
import app.traced.database.entities.Event;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.services.ScanService;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProtectionManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        AppDatabase.instance = null;
        AppDatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        Launcher.bindServices();
        File apk = new File(app.getCacheDir(), "flashlight.apk");
        Files.write(apk.toPath(), "not really an apk".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.flashlight";
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.eulaaccepted", true).commit();
    }

    private ScanService runStartedScan() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        ScanService service = Robolectric.buildService(ScanService.class, intent).create().startCommand(0, 1).get();
        service.scanThread.join(30000);
        return service;
    }

    @Test
    public void startScanRatesInstalledAppsAndRecordsInstallEvents() throws Exception {
        ProtectionManager.startScan(app);
        Intent intent = shadowOf(app).peekNextStartedService();
        assertEquals(ScanService.ScanMode.FULL_SCAN.ordinal(), intent.getIntExtra("app.traced.scan_mode", -1));
        runStartedScan();
        Cursor cursor = AppDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT APKSHAHASH, OVERALLRISKRATING, UNINSTALLEDFLAG FROM APPS WHERE APP = ?", new String[] {"com.example.flashlight"});
        assertTrue(cursor.moveToFirst());
        assertEquals(64, cursor.getString(0).length());
        System.out.println("rating " + cursor.getInt(1));
        cursor.close();
        List<Event> events = AppDatabase.getInstance(app).getBlockedUrlDao().queryEvents(0, Arrays.asList(EventRisk.values()));
        System.out.println("events " + events);
        assertTrue(events.stream().anyMatch(e -> e.getEventType() == EventType.INSTALL && "com.example.flashlight".equals(e.getIndicator())));
    }
}
