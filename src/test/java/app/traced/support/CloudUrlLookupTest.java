/*
 * Runs TaskRunnable type 8 on the test thread against the local backend and checks both verdicts.
 * A malicious URL must raise notification 4 with the full URL in its text and record one event
 * with result code 2102, and nothing may be stored in scanned_urls. A clean URL must be stored as
 * CLEAN under scheme and host only, with the path dropped, and produce no notification or event.
 * query returns column 0 of the first row, or null when no row matches.
 */
package app.traced.support;

import static app.traced.core.WebListImportTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import app.traced.Launcher;
import app.traced.database.AppDatabase;
import app.traced.model.event.EventSource;
import localbackend.LocalBackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cloud URL lookup: TaskRunnable type 8 posts to web-public/api/public/check; EventOrWebLookupConsumer handles the verdict. */
@RunWith(RobolectricTestRunner.class)
public class CloudUrlLookupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        LocalBackendServer.start();
        AppDatabase.instance = null;
        Launcher.bindServices();
        db = AppDatabase.getInstance(context);
    }

    private String query(String sql, Object arg) {
        // try-with-resources closes the cursor even when the assertion that follows would fail.
        try (Cursor cursor = db.query(sql, new Object[] {arg})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void maliciousVerdictNotifiesTheUser() throws Exception {
        Uri uri = Uri.parse("https://phishing-login.example.com/account/verify");
        new TaskRunnable(context, uri, EventSource.VPN, 8).run();

        // Polls until notification id 4 exists, since the verdict may be handled after run()
        // returns.
        Notification alert = await(() -> shadowOf(manager).getNotification(4));
        assertEquals("Web threat detected", shadowOf(alert).getContentTitle().toString());
        assertEquals(uri + " could have stolen your data. Tap to learn more.", shadowOf(alert).getContentText().toString());
        assertEquals("1", query("SELECT count(*) FROM event WHERE result_code = ?", 2102));
        assertNull(query("SELECT result FROM scanned_urls WHERE url = ?", "https://phishing-login.example.com"));
    }

    @Test
    public void cleanVerdictIsStoredAndNotNotified() throws Exception {
        new TaskRunnable(context, Uri.parse("https://news.example.org/today"), EventSource.VPN, 8).run();

        assertEquals("CLEAN", await(() -> query("SELECT result FROM scanned_urls WHERE url = ?", "https://news.example.org")));
        assertNull(shadowOf(manager).getNotification(4));
        assertEquals("0", query("SELECT count(*) FROM event WHERE result_code = ?", 2102));
    }
}
