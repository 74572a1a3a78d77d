/*
 * Robolectric tests that open the app's web-link screens inside MainActivity and check them
 * against the Room database. A blocked URL recorded beforehand must appear with its host
 * lowercased. A site the user allowed must be listed, and its remove button must delete both the
 * row and the view. Tapping the unsafe action in the browser screen must store the target's bare
 * host as allowed and show the allowed layout. Each test clears the database singleton, inserts
 * its data, navigates with open, and calls idle before it looks up views.
 */
package app.traced.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.navigation.Navigation;
import app.traced.Launcher;
import app.traced.R;
import app.traced.database.AppDatabase;
import app.traced.database.entities.WebAllowingURL;
import app.traced.device.WebProtectionHelper;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventSource;
import app.traced.ui.MainActivity;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The web link screens: blocked URLs (webBlockedUrlsFragment), allowed sites (filterFragment), allow from a block alert (browserFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebUrlListsTest {
    private AppDatabase db;
    private View root;

    @Before
    public void setUp() {
        // Runs before getInstance so this static field holds no object left from an earlier test.
        AppDatabase.instance = null;
        Launcher.bindServices();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches the activity, asks its nav controller to show the destination with the given
     * arguments (null when there are none), and keeps the decor view in root so idle and later
     * lookups can use it.
     */
    private View open(int destination, Bundle args) throws Exception {
        MainActivity activity = Screens.launch();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(destination, args);
        root = activity.getWindow().getDecorView();
        return idle();
    }

    /**
     * Each of the ten rounds drains the main looper, then sleeps 50 ms so work on other threads
     * can post back, then measures and lays out the window at an exact 1080x2220. Views that only
     * exist after layout, such as list rows, are then in place before findViewById runs. A call
     * takes at least 500 ms.
     */
    private View idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2220);
        }
        return root;
    }

    @Test
    public void blockedUrlsListShowsWhatWasBlocked() throws Exception {
        WebProtectionHelper.recordBlockedUrl(RuntimeEnvironment.getApplication(),
                Uri.parse("https://Malware-Download.example.net/x"), EventRisk.HIGH, EventSource.VPN);
        // The id is passed as a raw resource number. The expected text shows that only the host is
        // lowercased: "Malware-Download.example.net" becomes "malware-download.example.net" and
        // the path "/x" is kept.
        TextView url = open(R.id.webBlockedUrlsFragment, null).findViewById(2131362752);
        assertEquals("https://malware-download.example.net/x", url.getText().toString());
    }

    @Test
    public void allowedSiteIsListedAndRemoved() throws Exception {
        WebAllowingURL site = new WebAllowingURL("intranet.example.org");
        site.setAddedByUserDateTime("2024-01-01T00:00:00");
        db.getMlSyncDao().insertUserAllowedURL(Collections.singletonList(site));
        TextView name = open(R.id.filterFragment, null).findViewById(R.id.allowed_site_name);
        assertEquals("intranet.example.org", name.getText().toString());

        // Clicks the first remove_btn in the tree, which is this site's row because it is the only
        // site listed. Calling idle again lets the list rebind before the test checks that the row
        // view and the DAO row are both gone.
        root.findViewById(R.id.remove_btn).performClick();
        assertNull(idle().findViewById(R.id.allowed_site_name));
        assertNull(db.getMlSyncDao().getUserAllowedURL("intranet.example.org"));
    }

    @Test
    public void allowingABlockedSiteStoresItsHost() throws Exception {
        Bundle args = new Bundle();
        args.putString("targetUrl", "https://malware-download.example.net/login?id=1");
        open(R.id.browserFragment, args).findViewById(R.id.urlActionUnsafe).performClick();

        assertNotNull(db.getMlSyncDao().getUserAllowedURL("malware-download.example.net"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.whitelisted_layout).getVisibility());
    }
}
