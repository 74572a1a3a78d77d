/*
 * Robolectric tests that call APISyncWorker.doWork directly against the local backend that
 * ControlEnrolmentTest sets up. Tests enrol a device or leave it unenrolled, insert unsent events
 * of chosen ages with raw SQL, run the worker, and then check three things: the event table, the
 * files the backend stored, and the per-part results that SyncManager's callback holds. Results
 * that may arrive after doWork returns are polled with await. Two tests stop the backend or start
 * it without the policy file, and they restart the default server in finally so later tests find
 * it running.
 */
package app.traced.workers;

import static app.traced.enrolment.ControlEnrolmentTest.await;
import static app.traced.enrolment.ControlEnrolmentTest.count;
import static app.traced.enrolment.ControlEnrolmentTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amplify.DateUtils;
import amplify.EnrollmentResult;
import android.content.Context;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkerParameters;
import app.traced.database.AppDatabase;
import app.traced.database.entities.WebAllowingURL;
import app.parsing.MultiFunctionHolder;
import app.traced.core.SyncType;
import app.traced.database.entities.WebBlockingDomain;
import app.traced.enrolment.ControlEnrolmentTest;
import app.traced.sync.SyncManager;
import com.amplifyframework.core.Amplify;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import localbackend.LocalBackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the periodic sync sends the events not yet sent to the console and drops events older than 3 days. */
@RunWith(RobolectricTestRunner.class)
public class APISyncWorkerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ControlEnrolmentTest.setUpBackend();
    }

    /** An event stored but not sent yet (its own send failed), of the given age. */
    private void storeUnsent(String indicator, long ageMillis) {
        // Raw SQL writes the row with sync_flag 0 and a backdated date_time, which the DAOs are
        // not used for here. An age of 0 means now, and TimeUnit.DAYS.toMillis(5) puts the row
        // 432,000,000 ms in the past. A null indicator is bound as SQL NULL.
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO event (date_time, event_type,"
                + " risk_rating, result_code, sync_flag, user_acknowledged, indicator, screen_interactive, key_guard_shown)"
                + " VALUES (?, 'CAMERA', 'LOW', 420, 0, 0, ?, 0, 0)",
                new Object[] {DateUtils.formatEpochMillis(System.currentTimeMillis() - ageMillis), indicator});
    }

    /**
     * Builds WorkerParameters by hand: empty input, no tags, run attempt 1, and Runnable::run as
     * the executor, so anything handed to it runs on the calling thread. The remaining
     * collaborators are null, and doWork is called without WorkManager.
     */
    private Result runWorker() {
        return new APISyncWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null)).doWork();
    }

    /** What each part of the latest sync reported. */
    private static Map<?, ?> syncStates() {
        // Reads the SyncManager singleton's callback as a MultiFunctionHolder whose primary field
        // maps each sync part to what it reported, as get(SyncType.EVENTS) below shows. Another
        // type there makes the cast throw ClassCastException.
        return (Map<?, ?>) ((MultiFunctionHolder) SyncManager.getInstance().callback).primary;
    }

    @Test
    public void syncSignsInAgainAndSendsPendingEvents() throws Exception {
        assertEquals(EnrollmentResult.SUCCESS, ControlEnrolmentTest.enrol(context, "device-sync-1", "CORPORATE"));
        CountDownLatch signedOut = new CountDownLatch(1);
        // Signing out first means the worker has to sign in again before it can send. The latch
        // waits at most 5 s for the sign-out callback.
        Amplify.Auth.signOut(result -> signedOut.countDown());
        assertTrue(signedOut.await(5, TimeUnit.SECONDS));
        storeUnsent("com.example.recent", 0);

        assertEquals(Result.success(), runWorker());
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE indicator = 'com.example.recent' AND sync_flag = 1") == 1);
        // With limit -1, split keeps trailing empty parts, so the part count minus one is the
        // number of occurrences; for example "aXbX" split on "X" gives 3 parts, which means 2
        // occurrences. Exactly 1 means the event was sent once and not duplicated.
        assertEquals(1, stored("events.ndjson").split("com.example.recent", -1).length - 1);
        await(() -> stored("heartbeats/device-sync-1.ndjson").contains("\"deviceType\":\"CORPORATE\""));
    }

    @Test
    public void syncOfADeviceNotEnrolledOnlyDropsOldEvents() throws Exception {
        storeUnsent("com.example.local", 0);
        // Without enrolment the fresh row must stay unsent with sync_flag 0, while this 5-day-old
        // row must be deleted.
        storeUnsent("com.example.old", TimeUnit.DAYS.toMillis(5));
        assertEquals(Result.success(), runWorker());
        assertEquals(0, count(context, "SELECT COUNT(*) FROM event WHERE indicator = 'com.example.old'"));
        assertEquals(1, count(context, "SELECT COUNT(*) FROM event WHERE indicator = 'com.example.local' AND sync_flag = 0"));
    }

    @Test
    public void syncReplacesTheConsoleRulesAndKeepsThePublicListsAndTheUsersSites() throws Exception {
        assertEquals(EnrollmentResult.SUCCESS, ControlEnrolmentTest.enrol(context, "device-sync-2", "CORPORATE"));
        // Counts rows with a null customer_url across the three rule tables. After enrolment the
        // test waits for 3 of them. Adding my-site makes 4, which must survive the worker, while
        // old-rule.example.com is replaced by the console's rules.
        String publicAndUserRows = "(SELECT COUNT(*) FROM blocking_domains WHERE customer_url IS NULL) + (SELECT COUNT(*) FROM blocking_urls"
                + " WHERE customer_url IS NULL) + (SELECT COUNT(*) FROM allowing_urls WHERE customer_url IS NULL)";
        await(() -> count(context, "SELECT " + publicAndUserRows) == 3);
        AppDatabase db = AppDatabase.getInstance(context);
        WebAllowingURL own = new WebAllowingURL("my-site.example.org");
        own.addedByUserDateTime = DateUtils.nowIsoString();
        db.getMlSyncDao().insertUserAllowedURL(Collections.singletonList(own));
        db.getPolicyDocumentDao().insertBlockedDomain(Collections.singletonList(new WebBlockingDomain("old-rule.example.com", true)));

        assertEquals(Result.success(), runWorker());
        await(() -> count(context, "SELECT COUNT(*) FROM blocking_domains WHERE url = 'phishing-login.example.com' AND customer_url = 1") == 1);
        assertEquals(0, count(context, "SELECT COUNT(*) FROM blocking_domains WHERE url = 'old-rule.example.com'"));
        assertEquals(4, count(context, "SELECT " + publicAndUserRows));
    }

    @Test
    public void syncOfAPersonalDeviceSendsAnEventWithoutIndicator() throws Exception {
        assertEquals(EnrollmentResult.SUCCESS, ControlEnrolmentTest.enrol(context, "device-sync-3", "PERSONAL"));
        storeUnsent(null, 0);
        assertEquals(Result.success(), runWorker());
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'CAMERA' AND indicator IS NULL AND sync_flag = 1") == 1);
        // Waits until every SyncType has reported a result, so the worker's sync has finished.
        await(() -> syncStates().size() == SyncType.values().length);
    }

    @Test
    public void eventsThatFailToSendStayUnsent() throws Exception {
        assertEquals(EnrollmentResult.SUCCESS, ControlEnrolmentTest.enrol(context, "device-sync-4", "CORPORATE"));
        // Gets the server and stops it so that sends fail during the test. The finally block
        // starts it again.
        LocalBackendServer.start().stop();
        try {
            storeUnsent("com.example.offline", 0);
            assertEquals(Result.success(), runWorker());
            await(() -> syncStates().size() == SyncType.values().length);
            // The EVENTS part reports FALSE, and the row keeps sync_flag 0 so that a later sync
            // can retry it.
            assertEquals(Boolean.FALSE, syncStates().get(SyncType.EVENTS));
            assertEquals(1, count(context, "SELECT COUNT(*) FROM event WHERE indicator = 'com.example.offline' AND sync_flag = 0"));
        } finally {
            LocalBackendServer.start();
        }
    }

    @Test
    public void syncWithNoPolicyOnTheConsoleRecordsTheFailureAndEnds() throws Exception {
        // Starts the backend without customer-policy.json. The POLICY part then reports FALSE, yet
        // doWork still returns success. The finally block stops this server and starts the default
        // one.
        ControlEnrolmentTest.startServerWithout("customer-policy.json");
        try {
            assertEquals(EnrollmentResult.SUCCESS, ControlEnrolmentTest.enrol(context, "device-sync-5", "CORPORATE"));
            assertEquals(Result.success(), runWorker());
            await(() -> syncStates().size() == SyncType.values().length);
            assertEquals(Boolean.FALSE, syncStates().get(SyncType.POLICY));
        } finally {
            LocalBackendServer.start().stop();
            LocalBackendServer.start();
        }
    }
}
