/*
 * Checks MainActivity's navigation: the five bottom tabs on a normal start, the first screen of a
 * fresh install and what accepting it starts, and the badges built from stored alert counts.
 * start, launch, idle, prefs and started come from the Screens static import. The fresh-install
 * test sets up the enrolment backend and clears the AppDatabaseHelper singleton before it calls
 * launch. It then follows the scan it triggered until the APPS table has rows.
 */
package app.traced.ui;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import app.storage.AppDatabaseHelper;
import android.view.View;
import app.traced.R;
import app.traced.enrolment.ControlEnrolmentTest;
import app.traced.services.ListenerService;
import app.traced.services.ScanService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnDashboardAndTabsNavigate() throws Exception {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(R.id.nav_dashboard, activity.navController.getCurrentDestination().getId());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, nav.getVisibility());
        String titles = "";
        // Titles are joined with a trailing comma each, which is why the expected string ends in
        // "Web,".
        for (int i = 0; i < nav.getMenu().size(); i++) titles += nav.getMenu().getItem(i).getTitle() + ",";
        assertEquals("Home,Apps,Events,Device,Web,", titles);
        // Visits each tab in turn and ends back on the dashboard; idle runs between selecting and
        // checking so the navigation has been applied.
        for (int tab : new int[] {R.id.mapFragment, R.id.item_risk_report, R.id.item_data_collection, R.id.vpnFragment, R.id.nav_dashboard}) {
            nav.setSelectedItemId(tab);
            idle();
            assertEquals(tab, activity.navController.getCurrentDestination().getId());
        }
    }

    @Test
    public void freshInstallOpensOnEulaAndAcceptStartsProtection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ControlEnrolmentTest.setUpBackend();
        AppDatabaseHelper.instance = null;
        MainActivity activity = launch();
        assertEquals(R.id.webFragment, activity.navController.getCurrentDestination().getId());
        // The bottom bar stays hidden on this first screen and only becomes visible after the
        // action button is pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        activity.findViewById(R.id.action_btn).performClick();
        idle();
        assertEquals(R.id.nav_dashboard, activity.navController.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar).getVisibility());
        // Returns false because the dashboard is the only entry left, so Back cannot return to the
        // screen that was accepted.
        assertFalse(activity.navController.popBackStack());
        assertNotNull(started(ListenerService.class));
        // ListenerService must be started right away, while ScanService is awaited because its
        // start may come later.
        ControlEnrolmentTest.await(() -> started(ScanService.class) != null);
        Intent scan = started(ScanService.class);
        // The mode extra must equal FULL_SCAN's ordinal; -1 is returned if the extra is missing,
        // which fails the check.
        assertEquals(ScanService.ScanMode.FULL_SCAN.ordinal(), scan.getIntExtra("app.traced.scan_mode", -1));
        // The service is run from the exact intent that was started, and the test waits up to 30
        // seconds for its scan thread before checking the APPS table.
        Robolectric.buildService(ScanService.class, scan).create().startCommand(0, 1).get().scanThread.join(30000);
        ControlEnrolmentTest.await(() -> DatabaseUtils.longForQuery(AppDatabaseHelper.getInstance(app).getReadableDatabase(), "SELECT COUNT(*) FROM APPS", null) > 0);
    }

    @Test
    public void badgesShowStoredAlertCounts() throws Exception {
        prefs().edit().putInt("app.traced.reports.alert_numerator_events", 2).putInt("app.traced.reports.alert_numerator_wifi", 3).commit();
        BottomNavigationView nav = start().findViewById(R.id.bottom_navigation);
        // The events count 2 and the Wi-Fi count 3 add up to 5 on the risk report tab, while the
        // data collection tab gets no badge at all.
        assertEquals(5, nav.getBadge(R.id.item_risk_report).getNumber());
        assertNull(nav.getBadge(R.id.item_data_collection));
    }
}
