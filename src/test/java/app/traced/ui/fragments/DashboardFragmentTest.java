/*
 * Tests of the dashboard's status ring, its action-circle dialog and the first-launch prompts.
 * State is arranged before start() through SharedPreferences keys and shadowed system services.
 * The tests then check the ring's text, the title of the dialog the ring opens, or the navigation
 * destination. tapRing keeps the dashboard fragment in a field, so a test can reach the host
 * activity after a dialog button has acted.
 */
package app.traced.ui.fragments;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.traced.R;
import app.traced.services.ListenerService;
import app.traced.ui.MainActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    /**
     * Written by tapRing and by the upgrade test. It is read after the dialog's action button to
     * get the activity's NavController.
     */
    private DashboardFragment dashboard;

    /** Starts on the dashboard, checks the ring's text, taps it and checks the action-circle dialog's title. */
    private DialogFragment tapRing(String ring, String title) throws Exception {
        // With destination 0, Screens.open skips navigation and returns the nav host's current
        // primary fragment, which is the dashboard after start().
        dashboard = open(start(), 0);
        assertEquals(ring, dashboard.statusText.getText().toString());
        dashboard.progressRing.performClick();
        idle();
        // The dialog is looked up by its tag in the dashboard's child fragment manager. If the tag
        // or the showing manager changes, dialog is null and requireView() throws on the next
        // line.
        DialogFragment dialog = (DialogFragment) dashboard.getChildFragmentManager().findFragmentByTag("action_circle_dialog");
        assertEquals(title, ((TextView) dialog.requireView().findViewById(R.id.titleText)).getText().toString());
        return dialog;
    }

    /**
     * Arranges a running ListenerService and a completed scan, with deviceAlerts as the stored
     * device alert count. The tests pass 1 to get "Action needed" and 0 to get "Setup incomplete".
     */
    private void serviceRunning(int deviceAlerts) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), ListenerService.class);
        // The shadowed ActivityManager reports exactly this one service as running, replacing any
        // list set before.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        // commit() writes synchronously, so the values are stored before start() builds the
        // activity.
        prefs().edit().putBoolean("app.traced.scancompleted", true).putInt("app.traced.reports.alert_numerator_device", deviceAlerts).commit();
    }

    @Test
    public void firstLaunchAsksToLeaveBatteryOptimisation() throws Exception {
        prefs().edit().putBoolean("app.traced.eulaaccepted", true).commit();
        // Withholding only the battery exemption makes start(false, true) land on the battery
        // prompt instead of the dashboard.
        assertEquals(R.id.dashboard_battery_fragment, start(false, true).navController.getCurrentDestination().getId());
    }

    @Test
    public void skippingTheHibernationPromptLeadsToTheDashboard() throws Exception {
        prefs().edit().putBoolean("app.traced.eulaaccepted", true).commit();
        MainActivity activity = start(true, false);
        assertEquals(R.id.permissionHibernationFragment, activity.navController.getCurrentDestination().getId());
        // button_one is the skip choice on the hibernation prompt. idle() lets the navigation run
        // before the destination is read.
        activity.findViewById(R.id.button_one).performClick();
        idle();
        assertEquals(R.id.nav_dashboard, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void stoppedServiceShowsOnRingAndInDialog() throws Exception {
        // No running service is arranged here, so both the ring and the dialog show the stopped
        // state.
        tapRing("Service stopped", "Protection stopped");
    }

    @Test
    public void deviceAlertAsksForActionAndOpensDeviceTab() throws Exception {
        serviceRunning(1);
        // The dialog's action button is expected to move the user to the device tab, destination
        // item_data_collection.
        tapRing("Action needed", "Action needed").requireView().findViewById(R.id.actionButton).performClick();
        idle();
        assertEquals(R.id.item_data_collection, ((MainActivity) dashboard.requireActivity()).navController.getCurrentDestination().getId());
    }

    @Test
    public void missingPermissionsLeaveSetupIncomplete() throws Exception {
        serviceRunning(0);
        tapRing("Setup incomplete", "Setup incomplete");
    }

    /** The Upgrade card opens the premium dialog; with Billing unavailable the product query tells of a problem. */
    @Test
    public void upgradeCardWithoutBillingTellsOfProblem() throws Exception {
        prefs().edit().putBoolean("app.traced.eulaaccepted", true).commit();
        dashboard = open(start(), 0);
        dashboard.requireView().findViewById(R.id.home_action_btn).performClick();
        // Polls at most 20 times, 50 ms apart (about one second), because the billing answer does
        // not arrive within a single idle. The loop ends as soon as the newest dialog is an
        // AlertDialog. If none appears, the assertion below reads whatever dialog came last.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("There was a problem getting the product, please try again later",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
