package app.traced.ui;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.*;

import app.traced.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnDashboardAndTabsNavigate() throws Exception {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(R.id.nav_dashboard, activity.navController.getCurrentDestination().getId());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        String titles = "";
        for (int i = 0; i < nav.getMenu().size(); i++) titles += nav.getMenu().getItem(i).getTitle() + ",";
        assertEquals("Home,Apps,Events,Device,Web,", titles);
        for (int tab : new int[] {R.id.mapFragment, R.id.item_risk_report, R.id.item_data_collection, R.id.vpnFragment, R.id.nav_dashboard}) {
            nav.setSelectedItemId(tab);
            idle();
            assertEquals(tab, activity.navController.getCurrentDestination().getId());
        }
    }

    @Test
    public void badgesShowStoredAlertCounts() throws Exception {
        prefs().edit().putInt("app.traced.reports.alert_numerator_events", 2).putInt("app.traced.reports.alert_numerator_wifi", 3).commit();
        BottomNavigationView nav = start().findViewById(R.id.bottom_navigation);
        assertEquals(5, nav.getBadge(R.id.item_risk_report).getNumber());
        assertNull(nav.getBadge(R.id.item_data_collection));
    }
}
