/*
 * Opens links in WebLinkCheckerActivity the way another app would, with a VIEW intent, and checks
 * where the user is sent next. setUp seeds one blocked domain, marks the terms as accepted and
 * registers a browser for VIEW intents. The activity therefore has somewhere to send links it lets
 * through. open creates the activity, requires it to be finishing once onCreate has run, and
 * returns the activity it started. verdict launches MainActivity with that intent and polls until
 * the link-check verdict text is filled. Blocked links reach MainActivity with the original URI;
 * safe and user-allowed links go to the browser package.
 */
package app.traced.ui;

import static app.traced.core.WebListImportTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;
import app.traced.Launcher;
import app.traced.R;
import app.traced.database.AppDatabase;
import app.traced.database.entities.WebAllowingURL;
import app.traced.database.entities.WebBlockingDomain;
import java.util.Collections;
import localbackend.LocalBackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A link opened from another app: WebLinkCheckerActivity scans it, then opens the browser or warns in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkCheckerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDatabase db;

    @Before
    public void setUp() {
        AppDatabase.instance = null;
        Launcher.bindServices();
        db = AppDatabase.getInstance(context);
        // The only blocked entry; the redirect and allow-list tests below depend on this host.
        db.getPolicyDocumentDao().insertBlockedDomain(Collections.singletonList(new WebBlockingDomain("malware-download.example.net")));
        context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.eulaaccepted", true).commit();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.processName = "org.mozilla.firefox";
        browser.activityInfo.name = "org.mozilla.firefox.App";
        // The browser is registered against a VIEW intent for a fixed http URL; safe links are
        // expected to leave with this browser's package set on the intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), browser);
    }

    private Intent open(String link) {
        WebLinkCheckerActivity activity = Robolectric.buildActivity(WebLinkCheckerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
        // The check runs inside onCreate; the activity must already be finishing when create()
        // returns.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns the intent the activity fired, which tells whether the
        // link went to the browser or to MainActivity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void blockedLinkWarnsAndOpensTheLinkCheckScreen() throws Exception {
        Intent next = open("https://malware-download.example.net/login");

        // The toast and the verdict screen show the same dangerous-webpage string.
        assertEquals(context.getString(R.string.threat_dangerous_webpage), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("https://malware-download.example.net/login"), next.getData());
        assertEquals(context.getString(R.string.threat_dangerous_webpage), verdict(next));
    }

    private String verdict(Intent next) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
        TextView verdict = null;
        // Up to 50 rounds of 50 ms, about 2.5 seconds; if the view never appears, verdict stays
        // null and getText throws, which fails the test.
        for (int i = 0; i < 50 && (verdict == null || verdict.getText().length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            verdict = main.findViewById(R.id.web_check_verdict);
        }
        return verdict.getText().toString();
    }

    @Test
    public void linkThePhishingModelFlagsIsLookedUpAtTheServerAndShownAsPhishing() throws Exception {
        LocalBackendServer.start();
        // Starts the backend and enables the lookup flag so that a link the model flags is sent to
        // the server, which raises notification id 4 and shows the phishing verdict.
        context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.config.webprotection_ml_lookup_enabled", true).commit();
        Intent next = open("https://phishing-login.example.com/login/verify");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Notification alert = await(() -> shadowOf(context.getSystemService(NotificationManager.class)).getNotification(4));
        assertEquals("Web threat detected", shadowOf(alert).getContentTitle().toString());
        assertEquals(context.getString(R.string.web_check_phishing), verdict(next));
    }

    @Test
    public void safeLinkGoesToTheBrowser() {
        Intent next = open("https://news.example.org/today");

        assertEquals(context.getString(R.string.all_is_safe_url), ShadowToast.getTextOfLatestToast());
        assertEquals("org.mozilla.firefox", next.getPackage());
        assertEquals(Uri.parse("https://news.example.org/today"), next.getData());
    }

    @Test
    public void blockedTargetInsideARedirectLinkIsFound() {
        // The blocked target is percent-encoded inside the q parameter; going to MainActivity
        // shows that the inner URL is decoded and checked, not only the outer host.
        Intent next = open("https://www.google.com/url?q=https%3A%2F%2Fmalware-download.example.net%2Fx");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userAllowedSiteWinsOverTheBlockList() {
        // The allowed entry is the parent domain "example.net", yet it overrides the block on
        // "malware-download.example.net", so the link goes to the browser.
        db.getMlSyncDao().insertUserAllowedURL(Collections.singletonList(new WebAllowingURL("example.net")));
        Intent next = open("https://malware-download.example.net/login");
        assertEquals("org.mozilla.firefox", next.getPackage());
    }

    @Test
    public void tracedappEnrolLinkOpensTheEnrolmentScreen() throws Exception {
        // NO_WRAP keeps the Base64 output on one line, and Uri.encode then percent-encodes
        // characters such as '/', '+' and '=' so the payload fits in one path segment.
        String payload = Base64.encodeToString("{\"customerName\":\"Acme Ltd\",\"skipTerms\":true}".getBytes(), Base64.NO_WRAP);
        Intent next = open("tracedapp://enrol/" + Uri.encode(payload));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
        // Polls up to 50 × 50 ms for the auto-enrolment screen, since navigation to it happens
        // after setup.
        for (int i = 0; i < 50 && main.navController.getCurrentDestination().getId() != R.id.autoEnrolFragment; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(R.id.autoEnrolFragment, main.navController.getCurrentDestination().getId());
        TextView note = main.findViewById(R.id.control_setup_note_text);
        // The note is formatted with the customer name carried in the payload.
        assertEquals(context.getString(R.string.eula_setup_control_note, "Acme Ltd"), note.getText().toString());
    }
}
