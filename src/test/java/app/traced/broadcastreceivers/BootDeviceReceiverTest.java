/*
 * Sends the boot-completed and package-replaced broadcasts and checks what the app's receivers
 * then schedule and start. broadcast delivers the intent, drains the main looper, then counts the
 * WorkInfos under four unique work names. WorkManager is made synchronous in setUp and its
 * delegate is cleared in tearDown, so no test sees another's instance. Started services are read
 * through Screens.started. The tests cover the EULA gate, scheduling that does not pile up on a
 * repeat, the privacy-monitor switch, and the counter reset after an update.
 */
package app.traced.broadcastreceivers;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.*;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import app.traced.Launcher;
import app.traced.dispatch.TaggedDispatcher;
import app.traced.services.ListenerService;
import app.traced.ui.fragments.Screens;
import app.traced.vpn.TracedVPNService;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Restoring protection after boot and after an update of the app (the manifest's receivers). */
@RunWith(RobolectricTestRunner.class)
public class BootDeviceReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("app.traced", 0);

    @Before
    public void setUp() {
        Launcher.bindServices();
        Screens.synchronousWorkManager();
        // With a null prepare result, VpnService.prepare reports that no consent is needed, so the
        // VPN can start without a dialog.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        // Without this the next test's WorkManager.getInstance would hand back this test's
        // instance.
        WorkManagerImpl.setDelegate(null);
    }

    /** Sends the system broadcast; answers the number of the four workers then scheduled. */
    private int broadcast(String action) throws Exception {
        // setPackage limits delivery to this app's receivers.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        // Ten rounds of draining plus 50 ms, about half a second, so work posted back to the main
        // thread from other threads also runs.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        int scheduled = 0;
        for (String name : new String[] {"DeviceScanWorker", "APISyncWorker", "FileSyncWorker", "PromoNotificationsWorker"}) {
            // Each name adds the size of its list; one entry per name gives 4. get throws
            // TimeoutException if the query takes longer than five seconds.
            scheduled += WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get(5, TimeUnit.SECONDS).size();
        }
        return scheduled;
    }

    private boolean vpnStarted() {
        return Screens.started(TracedVPNService.class) != null;
    }

    @Test
    public void bootBeforeEulaDoesNothing() throws Exception {
        TaggedDispatcher.savePurchaseToken(context, "token-1");
        // A purchase token alone is not enough: without the EULA flag nothing is scheduled.
        assertEquals(0, broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(vpnStarted());
    }

    @Test
    public void bootRestoresScheduleOnceAndVpn() throws Exception {
        prefs.edit().putBoolean("app.traced.eulaaccepted", true).apply();
        TaggedDispatcher.savePurchaseToken(context, "token-1");
        assertEquals(4, broadcast(Intent.ACTION_BOOT_COMPLETED));
        // A second boot must still count 4, not 8, so rescheduling keeps or replaces the unique
        // work rather than adding to it.
        assertEquals(4, broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(vpnStarted());
    }

    @Test
    public void bootStartsThePrivacyMonitorUnlessSwitchedOff() throws Exception {
        prefs.edit().putBoolean("app.traced.eulaaccepted", true).putBoolean("app.traced.serviceOn", false).apply();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(Screens.started(ListenerService.class));
        prefs.edit().putBoolean("app.traced.serviceOn", true).apply();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNotNull(Screens.started(ListenerService.class));
    }

    @Test
    public void updateResetsCountersAndKeepsVpnOffWithoutPurchase() throws Exception {
        prefs.edit().putBoolean("app.traced.eulaaccepted", true).putBoolean("app.traced.config.webprotection_vpn_enabled", true)
                .putInt("app.traced.reports.risk_rating_apps", 70).putInt("app.traced.reports.ml_measure_upload_count", 3).apply();
        // The -1 defaults tell an absent key from a reset to 0; the VPN must stay off despite its
        // enabled flag, because no purchase token was saved.
        assertEquals(4, broadcast(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(0, prefs.getInt("app.traced.reports.risk_rating_apps", -1));
        assertEquals(0, prefs.getInt("app.traced.reports.ml_measure_upload_count", -1));
        assertFalse(vpnStarted());
    }
}
