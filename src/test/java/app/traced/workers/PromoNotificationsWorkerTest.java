/*
 * Robolectric tests that run PromoNotificationsWorker through a WorkManager instance executing on
 * the calling thread. Each run then builds PromoNotificationService from the start intent the
 * worker recorded. Notification 8 must be posted on the first run but not on a second run after it
 * was cancelled. It must also not be posted when a purchase token is saved.
 */
package app.traced.workers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.traced.Launcher;
import app.traced.dispatch.TaggedDispatcher;
import app.traced.services.PromoNotificationService;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** The premium promo: the worker starts the promo service, which posts the notification once. */
@RunWith(RobolectricTestRunner.class)
public class PromoNotificationsWorkerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService("notification");

    @Before
    public void setUp() {
        Launcher.bindServices();
        // setDelegate makes WorkManager.getInstance return this instance, whose executor runs work
        // directly.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setDefaultProcessName(context.getPackageName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    @After
    public void tearDown() {
        // Clearing the delegate keeps later test classes from getting this instance.
        WorkManagerImpl.setDelegate(null);
    }

    /** Runs the worker through WorkManager, then the service start that it asked for. */
    private void runPromo() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(PromoNotificationsWorker.class);
        WorkManager.getInstance(context).enqueue(request);
        WorkInfo info = null;
        // Polls up to 50 times, 100 ms apart, until the work is finished. Each get waits at most 5
        // s for the WorkInfo future.
        for (int i = 0; i < 50 && (info == null || !info.getState().isFinished()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get(5, TimeUnit.SECONDS);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        Intent start = shadowOf(context).getNextStartedService();
        assertEquals(PromoNotificationService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the start, so the service is built and started by hand from
        // that intent.
        Robolectric.buildService(PromoNotificationService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void promoIsPostedOnce() throws Exception {
        runPromo();
        assertNotNull(shadowOf(notifications).getNotification(8));
        // Cancelling clears the shade, so the notification's absence after the second run shows
        // the service did not post it again.
        notifications.cancelAll();
        runPromo();
        assertNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void noPromoAfterPurchase() throws Exception {
        // With a purchase token saved, the single run must post nothing.
        TaggedDispatcher.savePurchaseToken(context, "token-1");
        runPromo();
        assertNull(shadowOf(notifications).getNotification(8));
    }
}
