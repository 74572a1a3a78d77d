/*
 * Checks that FCMReceiverService gets a new FCM token to the console both before and after
 * enrolment. A token given before enrolment must appear in the backend's stored device record once
 * enrolment succeeds. A later token must reach the same record without enrolling again. await
 * polls the stored file until the text appears.
 */
package app.traced.services;

import static app.traced.enrolment.ControlEnrolmentTest.await;
import static app.traced.enrolment.ControlEnrolmentTest.stored;
import static org.junit.Assert.assertEquals;

import amplify.EnrollmentResult;
import android.content.Context;
import app.traced.enrolment.ControlEnrolmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: a new FCM token reaches the console, with the enrolment before it and by itself after it. */
@RunWith(RobolectricTestRunner.class)
public class FCMReceiverServiceTest {
    @Test
    public void newTokenReachesTheConsole() throws Exception {
        ControlEnrolmentTest.setUpBackend();
        Context context = RuntimeEnvironment.getApplication();
        FCMReceiverService service = Robolectric.setupService(FCMReceiverService.class);
        // Called before any enrolment exists, so the token must be held and sent later.
        service.onNewToken("token-before-enrolment");
        assertEquals(EnrollmentResult.SUCCESS, ControlEnrolmentTest.enrol(context, "device-fcm-1", "CORPORATE"));
        await(() -> stored("devices/device-fcm-1.json").contains("\"token-before-enrolment\""));

        service.onNewToken("token-refreshed");
        await(() -> stored("devices/device-fcm-1.json").contains("\"token-refreshed\""));
    }
}
