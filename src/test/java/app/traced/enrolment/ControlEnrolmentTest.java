package app.traced.enrolment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amplify.EnrollmentResult;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import app.traced.Launcher;
import app.traced.database.AppDatabase;
import app.traced.model.ControlEnrolmentType;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import localbackend.LocalBackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ControlEnrolmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        LocalBackendServer.start();
        AppDatabase.instance = null;
        ControlEnrolment.instance = null;
        ControlEnrolment.definitionsInstance = null;
        Launcher.bindServices();
    }

    static Uri link(String json) {
        String payload = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Uri.Builder().scheme("tracedapp").authority("enrol").appendPath(payload).build();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static int count(Context context, String sql) {
        try (Cursor cursor = AppDatabase.getInstance(context).query(sql, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    private Object result() throws InterruptedException {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return results.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void enrolFromLinkSignsInAndEnrolsTheDevice() throws Exception {
        ControlEnrolment.getInstance().enrolFromLink(link("{\"tracedcontrol\":\"https://acme.control.traced.app\","
                + "\"UUID\":\"device-link-1\",\"OTP\":\"otp-1\",\"type\":\"PERSONAL\",\"is_cs\":true}"), context, results::add);

        assertEquals(EnrollmentResult.SUCCESS, result());
        assertTrue(ControlEnrolment.isControlled(context));
        assertEquals(ControlEnrolmentType.PERSONAL, ControlEnrolment.getEnrolmentType(context));
        assertTrue(context.getSharedPreferences("app.traced", 0).getBoolean("app.traced.config.is_cybersmart", false));
        File device = new File(LocalBackendServer.start().getStoreFolder(), "devices/device-link-1.json");
        await(device::exists);
        assertTrue(new String(Files.readAllBytes(device.toPath()), StandardCharsets.UTF_8).contains("\"platform\": \"android\""));
        await(() -> count(context, "SELECT COUNT(*) FROM event WHERE event_type = 'ENROLMENT'") == 1);
    }

    @Test
    public void enrolFromLinkRejectsBadLinksAndForeignConsoles() throws Exception {
        ControlEnrolment enrolment = ControlEnrolment.getInstance();
        enrolment.enrolFromLink(Uri.parse("tracedapp://enrol/not-base64-json"), context, results::add);
        assertEquals(EnrollmentResult.FAILED_BAD_LINK, result());
        enrolment.enrolFromLink(link("{\"tracedcontrol\":\"https://control.example.com\",\"UUID\":\"u\",\"OTP\":\"o\"}"),
                context, results::add);
        assertEquals(EnrollmentResult.FAILED_BAD_JSON, result());
        enrolment.enrolFromLink(link("{\"UUID\":\"u\",\"OTP\":\"o\"}"), context, results::add);
        assertEquals(EnrollmentResult.FAILED, result());
        assertTrue(!ControlEnrolment.isControlled(context));
    }

    @Test
    public void downloadDefinitionsStoresFilesAndWebLists() throws Exception {
        ControlEnrolment.getDefaultInstance().downloadDefinitions(context, results::add);

        assertEquals(Boolean.TRUE, result());
        assertTrue(new File(context.getFilesDir(), "download/definitions.json").exists());
        await(() -> count(context, "SELECT COUNT(*) FROM blocking_domains WHERE url = 'malware-download.example.net'") == 1);
        await(() -> count(context, "SELECT COUNT(*) FROM blocking_urls WHERE url LIKE 'phishing-login.example.com%'") == 1);
        await(() -> count(context, "SELECT COUNT(*) FROM allowing_urls WHERE url LIKE '%intranet.example.org%'") == 1);
        assertTrue(!ControlEnrolment.getDefaultInstance().enrolling);
    }
}
