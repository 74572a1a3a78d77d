/*
 * Calls ListenerService's callbacks directly for camera availability, audio mode, network
 * availability and loss, or raises a display-added event, after preparing the shadowed system
 * services they read. The tests then look for the event rows and notifications the service
 * produced. setUp clears the AppDatabase singleton, binds services and creates and starts the
 * service with setupService. Most checks poll with await and count instead of asserting straight
 * after the callback. The last test runs WifiConnectionCheck alone with a mocked WifiManager.
 */
package app.traced.services;

import static app.traced.enrolment.ControlEnrolmentTest.await;
import static app.traced.enrolment.ControlEnrolmentTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import app.traced.Launcher;
import app.traced.database.AppDatabase;
import app.traced.events.WifiConnectionCheck;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Jobs: camera use recorded as a privacy event (alert when locked); a call and an added display shown and recorded; a Wi-Fi network rated on connect. */
@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ListenerService service;

    @Before
    public void setUp() {
        AppDatabase.instance = null;
        Launcher.bindServices();
        service = Robolectric.setupService(ListenerService.class);
    }

    /**
     * Makes a package look like the foreground app holding a granted camera permission, then
     * reports the camera as taken.
     */
    private void cameraUsedWhileForeground(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.requestedPermissions = new String[] {Manifest.permission.CAMERA};
        app.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(context.getPackageManager()).installPackage(app);
        // Daily usage stats with a window from 0 to Long.MAX_VALUE / 2 and a last-used time of
        // now, so a usage query at test time finds this package as just used.
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                        .setLastTimeUsed(System.currentTimeMillis()).build());
        // Camera id "0" going unavailable is treated as that camera being in use.
        service.cameraCallback.onCameraUnavailable("0");
    }

    /**
     * Returns null when no notification with that id has been posted, so await can keep polling
     * instead of failing on a null notification.
     */
    private String posted(int id, String field) {
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return posted == null ? null : posted.extras.getString(field);
    }

    @Test
    public void cameraUseByTheForegroundAppIsRecorded() throws Exception {
        cameraUsedWhileForeground("com.example.camera");
        // An unlocked device gives an INFO event with result code 420 and the package name as
        // indicator.
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'CAMERA' AND result_code = 420"
                + " AND indicator = 'com.example.camera' AND risk_rating = 'INFO'") == 1);
    }

    @Test
    public void cameraUseWhileLockedAndScreenOffRaisesAnAlert() throws Exception {
        // Locked and not interactive together are the conditions under which the same camera use
        // must be rated HIGH with result code 422 and raise the alert on notification id 4.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceLocked(true);
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        cameraUsedWhileForeground("com.example.spy");
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE result_code = 422 AND risk_rating = 'HIGH'") == 1);
        await(() -> "High Risk Camera Event Detected".equals(posted(4, Notification.EXTRA_TITLE)));
    }

    @Test
    public void aPhoneCallShowsInTheStatusNotificationAndIsRecorded() throws Exception {
        // The status notification (id 0) is checked at once, with no waiting, and its text must
        // match exactly, trailing space included.
        service.audioModeListener.onModeChanged(AudioManager.MODE_IN_CALL);
        assertEquals("Phonecall on ", posted(0, Notification.EXTRA_TEXT));
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'PHONECALL'") == 1);
    }

    @Test
    public void anAddedDisplayIsRecorded() throws Exception {
        // The shadow adds a display from a qualifier string; idling the main looper delivers the
        // display-added callback to listeners.
        ShadowDisplayManager.addDisplay("w320dp-h480dp");
        ShadowLooper.idleMainLooper();
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'DISPLAY'") == 1);
    }

    @Test
    public void wifiConnectionIsRatedAndDisconnectionRecorded() throws Exception {
        // Fine location is granted so reading the connection info is permitted; the last test
        // covers the case where that read throws SecurityException.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The BSSID matches the scan result below, which is what ties the connected network to its
        // capabilities string.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home Net".getBytes(StandardCharsets.UTF_8))
                .setBssid("02:00:00:00:00:01").build());
        ScanResult network = new ScanResult();
        network.BSSID = "02:00:00:00:00:01";
        // A WPA2-PSK network; with this setup the expected rating is result code 1121 and the
        // "looks clean" text.
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(network));

        // A null Network is passed; the rating is expected to go ahead without it.
        service.networkCallback.onAvailable(null);
        // The SSID is stored without its space in the indicator, "HomeNet connected", while
        // notification id 7 shows it quoted with the space, "\"Home Net\" looks clean".
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'WIFI' AND result_code = 1121"
                + " AND indicator = 'HomeNet connected'") == 1);
        await(() -> "\"Home Net\" looks clean".equals(posted(7, Notification.EXTRA_TEXT)));

        service.networkCallback.onLost(null); // the disconnection too
        // A separate WIFI event with result code 1100 is expected once the network is lost.
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'WIFI' AND result_code = 1100") == 1);
    }

    @Test
    public void wifiNetworkWhoseNameCannotBeReadIsRatedWithTheGenericText() {
        WifiManager wifi = Mockito.mock(WifiManager.class);
        Mockito.when(wifi.getWifiState()).thenReturn(WifiManager.WIFI_STATE_ENABLED);
        // Reading the connection throws, so the SSID cannot be obtained and the notification must
        // fall back to the generic wording.
        Mockito.when(wifi.getConnectionInfo()).thenThrow(new SecurityException());
        // run() is called on the test thread, so the notification can be asserted without waiting.
        new WifiConnectionCheck(context, wifi).run();
        assertEquals("The WiFi network looks clean", posted(7, Notification.EXTRA_TEXT));
    }
}
