package app.traced.enrolment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amplify.EnrollmentResult;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import app.parsing.MultiFunctionHolder;
import app.traced.Launcher;
import app.traced.TestKeyStore;
import app.traced.core.SyncType;
import app.traced.database.AppDatabase;
import app.traced.model.ControlEnrolmentType;
import app.traced.sync.SyncManager;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import localbackend.LocalBackendServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs: enrolment by link (sign-in, enrolled state) and the download of definitions and web lists. */
@RunWith(RobolectricTestRunner.class)
public class ControlEnrolmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The download callbacks add their Boolean results here; the tests peek rather than poll, so
     * the value stays in place while await re-checks it.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    /** For each backend job test: the local server, fresh app singletons, Room's service, a key store. */
    @Before
    public void setUp() throws Exception {
        setUpBackend();
    }

    public static void setUpBackend() throws Exception {
        LocalBackendServer.start();
        AppDatabase.instance = null;
        // Clearing each singleton makes its getInstance build fresh state, so no test sees
        // another's enrolment or sync progress.
        ControlEnrolment.instance = null;
        ControlEnrolment.definitionsInstance = null;
        SyncManager.instance = null;
        Launcher.bindServices();
        // Gives encrypted preferences an "AndroidKeyStore" to take keys from.
        TestKeyStore.install();
    }

    private static Object enrolFromLink(Context context, String json) throws InterruptedException {
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // NO_WRAP keeps the Base64 on one line; Uri.encode then escapes '+', '/' and '=' so the
        // payload stays one path segment.
        String payload = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        ControlEnrolment.getInstance().enrolFromLink(Uri.parse("tracedapp://enrol/" + Uri.encode(payload)), context, results::add);
        // await fails the test if no result arrives; poll then takes the first result.
        await(() -> !results.isEmpty());
        return results.poll();
    }

    public static Object enrol(Context context, String uuid, String type) throws InterruptedException {
        // uuid and type are put into the JSON unescaped, so they must not contain quotes.
        return enrolFromLink(context, "{\"tracedcontrol\":\"https://acme.control.traced.app\",\"UUID\":\"" + uuid
                + "\",\"OTP\":\"otp-1\",\"type\":\"" + type + "\",\"is_cs\":true}");
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 seconds; the condition is checked again after the
        // loop, and assertTrue fails the test if it still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static int count(Context context, String sql) {
        try (Cursor cursor = AppDatabase.getInstance(context).query(sql, null)) {
            // COUNT(*) always gives one row; -1 only covers a query that returns no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** What the local server stored at this path of its store folder, or "". */
    public static String stored(String path) {
        try {
            // Reads with the platform's default charset; an unreadable or absent file gives "".
            return new String(Files.readAllBytes(new File(LocalBackendServer.start().getStoreFolder(), path).toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Starts the local server on a copy of stubs/backend-data without the named file. */
    public static void startServerWithout(String name) throws java.io.IOException {
        Path data = Files.createTempDirectory("backend-data");
        Path source = new File("stubs/backend-data").toPath();
        try (java.util.stream.Stream<Path> files = Files.walk(source)) {
            // Files.walk visits folders before their contents, so each target folder exists before
            // its files are copied; the root maps onto data itself.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Path.endsWith compares whole name elements, so a file with this name is skipped
                // in any subfolder.
                if (!file.endsWith(name)) {
                    Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // A new, empty store folder keeps devices stored by earlier tests out of this run.
        LocalBackendServer.start(LocalBackendServer.DEFAULT_PORT, data.toFile(), Files.createTempDirectory("store").toFile());
    }

    @Test
    public void enrolFromLinkSignsInAndEnrolsTheDevice() throws Exception {
        assertEquals(EnrollmentResult.SUCCESS, enrol(context, "device-link-1", "PERSONAL"));
        assertEquals(ControlEnrolmentType.PERSONAL, ControlEnrolment.getEnrolmentType(context));
        assertTrue(context.getSharedPreferences("app.traced", 0).getBoolean("app.traced.config.is_cybersmart", false));
        // Polled because the flag is set later than the enrol result arrives.
        await(() -> context.getSharedPreferences("app.traced", 0).getBoolean("app.traced.config.submitDataEnabled", false));
        // The server stores the enrolled device's JSON under devices/<uuid>.json.
        assertEquals("android", new JSONObject(stored("devices/device-link-1.json")).getString("platform"));
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'ENROLMENT'") == 1);
    }

    @Test
    public void enrolFromLinkRejectsBadLinksForeignConsolesAndEnrolledDevices() throws Exception {
        // Three bad links give three outcomes: text that is not JSON, JSON naming a different
        // console host, and JSON with no console at all.
        assertEquals(EnrollmentResult.FAILED_BAD_LINK, enrolFromLink(context, "not json"));
        assertEquals(EnrollmentResult.FAILED_BAD_JSON,
                enrolFromLink(context, "{\"tracedcontrol\":\"https://control.example.com\",\"UUID\":\"u\",\"OTP\":\"o\"}"));
        assertEquals(EnrollmentResult.FAILED, enrolFromLink(context, "{\"UUID\":\"u\",\"OTP\":\"o\"}"));
        assertFalse(ControlEnrolment.isControlled(context));
        // Setting the controlled flag directly is enough for the next enrol to be refused.
        context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.controlled", true).commit();
        assertEquals(EnrollmentResult.FAILED_ALREADY_CONNECTED, enrol(context, "u", "CORPORATE"));
    }

    @Test
    public void downloadDefinitionsStoresFilesAndWebList() throws Exception {
        ControlEnrolment.getDefaultInstance().downloadDefinitions(context, results::add);
        await(() -> Boolean.TRUE.equals(results.peek()));
        assertTrue(new File(context.getFilesDir(), "download/definitions.json").exists());
        await(() -> count(context, "SELECT COUNT(*) FROM blocking_domains WHERE url = 'malware-download.example.net'") == 1);
        assertFalse(ControlEnrolment.getDefaultInstance().enrolling);
    }

    @Test
    public void downloadDefinitionsReportsFailureWhenStorageIsUnreachable() throws Exception {
        // Stopping the server makes every request fail; the finally block starts it again for
        // later tests.
        LocalBackendServer.start().stop();
        try {
            ControlEnrolment.getDefaultInstance().downloadDefinitions(context, results::add);
            await(() -> Boolean.FALSE.equals(results.peek()));
            assertFalse(ControlEnrolment.getDefaultInstance().enrolling);
        } finally {
            LocalBackendServer.start();
        }
    }

    @Test
    public void enrolmentWithAFailingDefinitionsDownloadRecordsTheFailure() throws Exception {
        startServerWithout("definitions.json");
        // Collects exceptions thrown on other threads during enrolment, so an exception from the
        // failing download fails the test instead of passing unseen.
        Throwable[] uncaught = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught[0] = e);
        try {
            assertEquals(EnrollmentResult.SUCCESS, enrol(context, "device-link-2", "PERSONAL"));
            // The sync callback's primary map holds the outcome for each SyncType; DEFINITIONS
            // must become false.
            Map<?, ?> states = (Map<?, ?>) ((MultiFunctionHolder) SyncManager.getInstance().callback).primary;
            await(() -> Boolean.FALSE.equals(states.get(SyncType.DEFINITIONS)));
            assertNull(uncaught[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            LocalBackendServer.start().stop();
            LocalBackendServer.start();
        }
    }

    @Test
    public void enrolmentFailsWhenTheConsoleRefusesTheEnrolledDevice() throws Exception {
        // A new store folder, so the devices file created below is the only thing in it.
        File store = Files.createTempDirectory("store").toFile();
        assertTrue(new File(store, "devices").createNewFile()); // the console cannot store the device: 500
        LocalBackendServer.start(LocalBackendServer.DEFAULT_PORT, new File("stubs/backend-data"), store);
        try {
            // A refused device store must fail the whole enrolment and leave the device not
            // controlled.
            assertEquals(EnrollmentResult.FAILED, enrol(context, "device-link-3", "PERSONAL"));
            assertFalse(ControlEnrolment.isControlled(context));
        } finally {
            LocalBackendServer.start().stop();
            LocalBackendServer.start();
        }
    }
}
