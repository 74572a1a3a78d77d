/*
 * Robolectric tests of the about area. Each test starts MainActivity through the Screens helpers
 * with the EULA accepted, then reaches a screen by navigation or by the toolbar menu. It then
 * checks the text the screen shows, or the activity or page it launches.
 */
package app.traced.ui.fragments;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;
import app.traced.R;
import app.traced.ui.MainActivity;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    @Test
    public void aboutShowsVersionAndBuild() throws Exception {
        MainActivity activity = start();
        open(activity, R.id.aboutFragment);
        // Both labels are compared as literal text, so any change to the shown version or build
        // wording fails these asserts.
        assertEquals("Version 13.1.16", ((TextView) activity.findViewById(R.id.about_tv_serial_number)).getText().toString());
        assertEquals("Build 349", ((TextView) activity.findViewById(R.id.about_tv_build_version)).getText().toString());
    }

    @Test
    public void licencesScreenOpensLicenceList() throws Exception {
        MainActivity activity = start();
        open(activity, R.id.osLicensesFragment);
        // On the licences screen the view with id back_button is what launches the licence list.
        // The shadow records the intent as the next started activity, and the test only reads it.
        activity.findViewById(R.id.back_button).performClick();
        assertEquals(OssLicensesMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpMenuLoadsTheThemesHelpPage() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.map_info_menu);
        idle();
        String url = shadowOf((WebView) activity.findViewById(R.id.help_web_view)).getLastLoadedUrl();
        // Only the scheme prefix is checked, so any help URL passes. The URL doubles as the
        // failure message.
        assertTrue(url, url.startsWith("http"));
    }
}
