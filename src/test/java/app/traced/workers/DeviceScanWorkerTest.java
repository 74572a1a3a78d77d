/*
 * Writes the time of the last scan start into shared preferences, runs DeviceScanWorker.doWork
 * directly, and reads the scan_mode extra from the service start the worker asked for. A start 25
 * hours ago must give FULL_SCAN's ordinal, and one 1 hour ago must give DEVICE_SCAN's.
 */
package app.traced.workers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amplify.DateUtils;
import android.app.Application;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import app.traced.services.ScanService;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the periodic device scan asks for a full scan once the last one started more than a day ago. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanWorkerTest {
    private int scanModeAfter(long lastScanAgo) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so doWork reads the new time.
        app.getSharedPreferences("app.traced", 0).edit().putString("app.traced.app.scan.started",
                DateUtils.formatEpochMillis(System.currentTimeMillis() - lastScanAgo)).commit();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new DeviceScanWorker(app, params).doWork();
        assertEquals(ListenableWorker.Result.success(), result);
        // getNextStartedService removes the intent it returns, so the second call sees only the
        // second run's start. A missing extra gives -1, which matches neither ordinal.
        return shadowOf(app).getNextStartedService().getIntExtra("app.traced.scan_mode", -1);
    }

    @Test
    public void fullScanAfterADayDeviceScanWithin() {
        assertEquals(ScanService.ScanMode.FULL_SCAN.ordinal(), scanModeAfter(TimeUnit.HOURS.toMillis(25)));
        assertEquals(ScanService.ScanMode.DEVICE_SCAN.ordinal(), scanModeAfter(TimeUnit.HOURS.toMillis(1)));
    }
}
