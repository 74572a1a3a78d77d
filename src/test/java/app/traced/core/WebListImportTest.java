/*
 * Writes list text to a temp file and hands it to PolicyDownloadConsumer with a kind. Judging by
 * the DAO lookups, kind 0 feeds the full-path web-blocking URLs, kind 1 the blocked domains and
 * kind 2 the user-allowed URLs. Imports run asynchronously, so the checks poll with await. tracker
 * records which policy types finished. The second test checks that a new download replaces earlier
 * downloaded rows but keeps rows inserted directly.
 */
package app.traced.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.parsing.TaggedHolder;
import app.traced.Launcher;
import app.traced.database.AppDatabase;
import app.traced.database.entities.WebBlockingURL;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloaded web lists: PolicyDownloadConsumer kinds 0-2 import them into Room through WebListImportThread. */
@RunWith(RobolectricTestRunner.class)
public class WebListImportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The completion callback does nothing; the test reads tracker.primary directly.
     */
    private final TaggedHolder tracker = new TaggedHolder(done -> { });
    private AppDatabase db;

    @Before
    public void setUp() {
        // Clearing the instance gives each test a new Room database for the current application.
        AppDatabase.instance = null;
        Launcher.bindServices();
        db = AppDatabase.getInstance(context);
    }

    private void download(int kind, String text) throws Exception {
        File file = File.createTempFile("list", ".txt", context.getCacheDir());
        Files.write(file.toPath(), text.getBytes());
        new PolicyDownloadConsumer(context, tracker, kind).accept(file);
    }

    /** Polls until the lookup answers non-null, for about five seconds. */
    public static <T> T await(Callable<T> lookup) throws Exception {
        // Looks once before any sleep, then up to 100 more times at 50 ms. It gives null if the
        // lookup never answers, and a caller that unboxes that result gets a NullPointerException.
        T value = lookup.call();
        for (int i = 0; i < 100 && value == null; i++) {
            Thread.sleep(50);
            value = lookup.call();
        }
        return value;
    }

    @Test
    public void importsTheThreeListsLowercasedAndTrimmed() throws Exception {
        // Leading spaces, mixed case and trailing blank lines; the row must be found under the
        // lowercased, trimmed path.
        download(0, " Phishing-Login.Example.com/Account/Verify \n\n");
        download(1, "Malware-Download.Example.NET\n");
        download(2, "intranet.example.org\n");

        assertNotNull(await(() -> db.getWebBlockingUrlDao().getURLByFullPath("phishing-login.example.com/account/verify")));
        assertNotNull(await(() -> db.getPolicyDocumentDao().getBlockedDomain("malware-download.example.net")));
        assertNotNull(await(() -> db.getMlSyncDao().getUserAllowedURL("intranet.example.org")));
        // get answers a Boolean; a type that never reported would be null and fail when unboxed.
        assertTrue(tracker.primary.get(PolicyType.WEB_BLOCK) && tracker.primary.get(PolicyType.WEB_ALLOW));
    }

    @Test
    public void reimportReplacesDownloadedRowsKeepsCustomerRowsAndFlushesBatches() throws Exception {
        // This row is inserted directly rather than downloaded, so the later import must keep it.
        db.getWebBlockingUrlDao().insertWebBlockingUrls(Collections.singletonList(new WebBlockingURL("customer.example/x", true)));
        download(0, "old.example/a\n");
        assertNotNull(await(() -> db.getWebBlockingUrlDao().getURLByFullPath("old.example/a")));

        StringBuilder big = new StringBuilder();
        // 0 to 5000 inclusive is 5001 entries, so a remainder is left after any full batches, and
        // it must still be written.
        for (int i = 0; i <= 5000; i++) {
            big.append("new.example/").append(i).append('\n');
        }
        download(0, big.toString());

        // Waits for the last entry only; once it appears, the others are checked without polling.
        assertNotNull(await(() -> db.getWebBlockingUrlDao().getURLByFullPath("new.example/5000")));
        assertNotNull(db.getWebBlockingUrlDao().getURLByFullPath("new.example/0"));
        // The earlier download's row is gone while the directly inserted row stays.
        assertNull(db.getWebBlockingUrlDao().getURLByFullPath("old.example/a"));
        assertNotNull(db.getWebBlockingUrlDao().getURLByFullPath("customer.example/x"));
    }
}
