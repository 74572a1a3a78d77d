/*
 * Tests the VPN screen's start button against the purchase check, network state and an already
 * running service, and tests the redeem dialog's purchase handling. setUp binds services, makes
 * WorkManager synchronous, and marks the EULA accepted and VPN consent given. tearDown clears the
 * WorkManager delegate. tapStart opens the screen, taps start and idles, then the tests read the
 * service starts and stops Robolectric recorded, the heading's selected state and preferences.
 */
package app.traced.ui.fragments;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.navigation.Navigation;
import androidx.work.impl.WorkManagerImpl;
import app.purchase.DownloadEntry;
import app.traced.*;
import app.traced.dispatch.TaggedDispatcher;
import app.traced.ui.MainActivity;
import app.traced.vpn.TracedVPNService;
import com.android.billingclient.api.*;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** VPN screen: "Start" turns web protection on through the purchase check; a tap while it runs stops it. */
@RunWith(RobolectricTestRunner.class)
public class VpnFragmentTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The VPN service component, reported as running in one test and compared with the
     * stopped-service intent there.
     */
    private final ComponentName vpn = new ComponentName(context, TracedVPNService.class);

    @Before
    public void setUp() {
        Launcher.bindServices();
        Screens.synchronousWorkManager();
        // apply() updates the in-memory preferences at once, so the activity built later already
        // sees the flag.
        context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.eulaaccepted", true).apply();
        ShadowVpnService.setPrepareResult(null); // the user gave VPN consent
    }

    @After
    public void tearDown() {
        // Clears the static WorkManager delegate set in setUp, so a later test cannot reach a
        // WorkManager built for this test's Application.
        WorkManagerImpl.setDelegate(null);
    }

    /** Opens the VPN screen, taps "Start" and waits for the answer of the purchase check. */
    private View tapStart() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.vpnFragment);
        ShadowLooper.idleMainLooper();
        // The window's root view lets the tests look up the heading and error views again after
        // the tap.
        View root = activity.findViewById(R.id.fragment_vpn_heading).getRootView();
        root.findViewById(R.id.button_vpn_start).performClick();
        // Ten idle-and-sleep rounds of 50 ms (about half a second) give the purchase check time to
        // answer and post back to the main thread.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return root;
    }

    private boolean vpnStarted() {
        // True when Robolectric recorded any start intent for TracedVPNService. Screens.started
        // returns null when there is none.
        return Screens.started(TracedVPNService.class) != null;
    }

    @Test
    public void startWithoutPurchaseKeepsVpnOff() throws Exception {
        tapStart();
        // The enable preference is written true even though, with no saved purchase, the service
        // is not started.
        assertTrue(context.getSharedPreferences("app.traced", 0).getBoolean("app.traced.config.webprotection_vpn_enabled", false));
        assertFalse(vpnStarted());
    }

    @Test
    public void startWithPurchaseStartsVpn() throws Exception {
        // A saved purchase token lets the check pass, so the service starts and the heading is
        // marked selected.
        TaggedDispatcher.savePurchaseToken(context, "token-1");
        View root = tapStart();
        assertTrue(vpnStarted());
        assertTrue(root.findViewById(R.id.fragment_vpn_heading).isSelected());
    }

    @Test
    public void startWithoutNetworkKeepsVpnOff() throws Exception {
        TaggedDispatcher.savePurchaseToken(context, "token-1");
        // Null active network info stands for no connection. The heading must then stay unselected
        // even with a token saved.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View root = tapStart();
        assertFalse(root.findViewById(R.id.fragment_vpn_heading).isSelected());
    }

    /** Redeem opens the premium dialog; a purchase the store reports is acknowledged, and an OK answer saves its token. */
    @Test
    public void redeemedPurchaseIsAcknowledgedAndSaved() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.vpnFragment);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.button_vpn_redeem).performClick();
        ShadowLooper.idleMainLooper();
        // The premium dialog, a DownloadEntry, is found among the nav host's child fragments.
        DownloadEntry entry = (DownloadEntry) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadEntry).findFirst().get();
        // The real billing client is swapped for a mock. Its acknowledgePurchase calls the
        // listener (argument 1) with OK on the same thread, so the token is saved before the
        // assertion below runs.
        entry.billingClient = mock(BillingClient.class);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        doAnswer(call -> { ((AcknowledgePurchaseResponseListener) call.getArgument(1)).onAcknowledgePurchaseResponse(ok); return null; })
                .when(entry.billingClient).acknowledgePurchase(any(), any());
        // The purchase JSON says acknowledged false, so the entry is expected to acknowledge it.
        // The signature is empty.
        entry.onPurchasesUpdated(ok, Collections.singletonList(new Purchase("{\"purchaseToken\":\"token-2\",\"acknowledged\":false}", "")));
        assertEquals("token-2", context.getSharedPreferences("app.traced", 0).getString("app.traced.sub.purchase.token", null));
    }

    @Test
    public void tapWhileRunningStopsProtection() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = vpn;
        // "activity" is the ActivityManager service name. Listing the VPN as running makes the tap
        // a stop.
        shadowOf((ActivityManager) context.getSystemService("activity")).setServices(Collections.singletonList(running));
        View root = tapStart();
        // The shadow records the intent passed to stopService, and its component must be the VPN
        // service.
        assertEquals(vpn, shadowOf(context).getNextStoppedService().getComponent());
        assertFalse(root.findViewById(R.id.fragment_vpn_heading).isSelected());
        // After the stop, the heading is unselected and the error text is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_vpn_text_error).getVisibility());
    }
}
