package app.traced.core;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloaded web lists: PolicyDownloadConsumer kinds 0-2 import the file into Room through WebListImportThread. */
@RunWith(RobolectricTestRunner.class)
public class WebListImportTest {
    private Context context;
    private final List<Object> done = new ArrayList<>();
    private TaggedHolder tracker;
    private AppDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppDatabase.instance = null;
        Launcher.bindServices();
        db = AppDatabase.getInstance(context);
        tracker = new TaggedHolder(done::add);
    }

    private File list(String text) throws Exception {
        File file = File.createTempFile("list", ".txt", context.getCacheDir());
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static <T> T await(Callable<T> lookup) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = lookup.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void importsTheThreeListsLowercasedAndTrimmed() throws Exception {
        new PolicyDownloadConsumer(context, tracker, 0).accept(list(" Phishing-Login.Example.com/Account/Verify \n\n"));
        new PolicyDownloadConsumer(context, tracker, 1).accept(list("Malware-Download.Example.NET\n"));
        new PolicyDownloadConsumer(context, tracker, 2).accept(list("intranet.example.org\n"));

        assertNotNull(await(() -> db.getWebBlockingUrlDao().getURLByFullPath("phishing-login.example.com/account/verify")));
        assertNotNull(await(() -> db.getPolicyDocumentDao().getBlockedDomain("malware-download.example.net")));
        assertNotNull(await(() -> db.getMlSyncDao().getUserAllowedURL("intranet.example.org")));
        assertTrue(tracker.primary.get(PolicyType.WEB_BLOCK) && tracker.primary.get(PolicyType.WEB_DOMAIN_BLOCK)
                && tracker.primary.get(PolicyType.WEB_ALLOW));
    }

    @Test
    public void reimportReplacesDownloadedRowsKeepsCustomerRowsAndFlushesBatches() throws Exception {
        db.getWebBlockingUrlDao().insertWebBlockingUrls(Collections.singletonList(new WebBlockingURL("customer.example/x", true)));
        new PolicyDownloadConsumer(context, tracker, 0).accept(list("old.example/a\n"));
        assertNotNull(await(() -> db.getWebBlockingUrlDao().getURLByFullPath("old.example/a")));

        StringBuilder big = new StringBuilder();
        for (int i = 0; i <= 5000; i++) {
            big.append("new.example/").append(i).append('\n');
        }
        new PolicyDownloadConsumer(context, tracker, 0).accept(list(big.toString()));

        assertNotNull(await(() -> db.getWebBlockingUrlDao().getURLByFullPath("new.example/5000")));
        assertNotNull(db.getWebBlockingUrlDao().getURLByFullPath("new.example/0"));
        assertNull(db.getWebBlockingUrlDao().getURLByFullPath("old.example/a"));
        assertNotNull(db.getWebBlockingUrlDao().getURLByFullPath("customer.example/x"));
    }

    @Test
    public void nothingDownloadedImportsNothingButCompletesTheType() {
        new PolicyDownloadConsumer(context, tracker, 1).accept(null);
        assertTrue(tracker.primary.get(PolicyType.WEB_DOMAIN_BLOCK));
        assertEquals(0, done.size());
    }
}
