/*
 * Covers two flows: the browser dropdown saves the picked package as the default browser, and the
 * dashboard's training button opens either the site's sign-in page or the site itself. Which one
 * depends on whether the local server has a page stored at the sign-in path. openTraining saves
 * the site in prefs, starts MainActivity, taps the button, then watches started activities for the
 * first VIEW intent.
 */
package app.traced.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import app.traced.*;
import app.traced.device.WebProtectionHelper;
import app.traced.ui.MainActivity;
import app.traced.ui.fragments.Screens;
import java.net.*;
import localbackend.LocalBackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** Choosing the default browser; opening the training site from the dashboard (UrlOpener). */
@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserSelectorTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("app.traced", 0);

    @Test
    public void pickedBrowserBecomesDefault() {
        for (String browser : new String[] {"org.mozilla.firefox", "com.android.chrome"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = info.activityInfo.processName = browser;
            info.activityInfo.name = browser + ".Main";
            // Both entries answer the same http VIEW intent; the test relies on them being listed
            // in this order, Firefox at position 0 and Chrome at position 1.
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), info);
        }
        AutoCompleteTextView dropdown = new AutoCompleteTextView(context);
        WebProtectionHelper.setupBrowserDropdown(context, "org.mozilla.firefox", dropdown);
        assertEquals("org.mozilla.firefox", dropdown.getText().toString());
        // Position 1 picks Chrome; the parent and view arguments are not needed here, so null is
        // passed.
        dropdown.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("com.android.chrome", prefs.getString("app.traced.web.default_browser", null));
        assertEquals("com.android.chrome", WebProtectionHelper.getDefaultBrowser(context).get());
    }

    /** Taps the dashboard's training button (no browser installed) and answers the URL opened. */
    private String openTraining(String site) throws Exception {
        prefs.edit().putString("app.traced.config.training_url", site).apply();
        MainActivity activity = Screens.start(); // no hibernation nor battery prompt
        activity.findViewById(R.id.training_button).performClick();
        // Up to 100 rounds of 50 ms, about five seconds, before the test fails.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            // Each round takes every queued started activity, so intents other than VIEW are used
            // up and skipped.
            for (Intent opened; (opened = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(opened.getAction())) {
                    return opened.getDataString();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no URL opened");
    }

    @Test
    public void trainingOpensSignInPageWhenItAnswers() throws Exception {
        String site = LocalBackendServer.start().getBaseUrl() + "/s3/training";
        // A PUT stores a page on the local server at site/sso/login; the 200 confirms the store,
        // so the app's check finds a sign-in page.
        HttpURLConnection put = (HttpURLConnection) new URL(site + "/sso/login").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write("<html>sign in</html>".getBytes("UTF-8"));
        assertEquals(200, put.getResponseCode());
        assertEquals(site + "/sso/login", openTraining(site));
    }

    @Test
    public void trainingOpensSiteWhenSignInPageIsMissing() throws Exception {
        // Nothing is stored under this path, so the app is expected to open the site URL itself.
        String site = LocalBackendServer.start().getBaseUrl() + "/s3/no-training";
        assertEquals(site, openTraining(site));
    }
}
