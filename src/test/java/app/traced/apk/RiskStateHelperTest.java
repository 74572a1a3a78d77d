/*
 * Reports the same device issue twice through RiskStateHelper and checks the outcome: one
 * high-risk event with the ADB result code, a numerator counter of 1, and a notification with the
 * high-risk title.
 */
package app.traced.apk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import app.storage.AppDatabaseHelper;
import app.traced.Launcher;
import app.traced.core.DeviceIssue;
import app.traced.database.AppDatabase;
import app.traced.database.entities.Event;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: device-posture events (updatePreference → RecordEventTask → EventRecorder). */
@RunWith(RobolectricTestRunner.class)
public class RiskStateHelperTest {
    @Test
    public void changedDevicePostureIsRecordedCountedAndAlerted() {
        // Clearing both singletons makes their getInstance build new helpers on this test's
        // application instead of reusing one from an earlier test.
        AppDatabase.instance = null;
        AppDatabaseHelper.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        Launcher.bindServices();
        // The counter checked at the end is read from this prefs file.
        SharedPreferences prefs = app.getSharedPreferences("app.traced", 0);

        RiskStateHelper.getInstance().updatePreference(app, DeviceIssue.ADB_ENABLED, true);
        // The repeat is the duplicate case: an unchanged posture must not add a second event or
        // count, hence the 1s below.
        RiskStateHelper.getInstance().updatePreference(app, DeviceIssue.ADB_ENABLED, true);

        List<Event> events = AppDatabase.getInstance(app).getBlockedUrlDao().queryEvents(0, Arrays.asList(EventRisk.values()));
        assertEquals(1, events.size());
        assertEquals(EventResultCode.ADB_ENABLED.getCode(), (int) events.get(0).getResultCode());
        assertEquals(EventRisk.HIGH, events.get(0).getRiskRating());
        assertEquals(1, prefs.getInt("app.traced.reports.indicator_numerator_events", 0));
        // The notification is looked up by its id, 4.
        assertEquals("High Risk Device Event Detected", shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(4)).getContentTitle().toString());
    }
}
