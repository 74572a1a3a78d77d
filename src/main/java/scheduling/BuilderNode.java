package scheduling;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.traced.core.ProtectionManager;
import app.traced.services.ListenerService;
import app.traced.workers.APISyncWorker;
import app.traced.workers.DeviceScanWorker;
import app.traced.workers.FileSyncWorker;
import app.traced.workers.PromoNotificationsWorker;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the background work of the app in place: the privacy monitor service and the four
 * WorkManager workers (device scan, sync with the console, definitions download, the one-time
 * premium promo). Each worker is enqueued as unique work that is kept if already scheduled, so
 * calling refreshSchedule again (after boot, an update or a protection start) schedules nothing
 * twice.
 */
public final class BuilderNode {

    public final int kind;

    public BuilderNode(int kind) {
        this.kind = kind;
    }

    /**
     * Enqueues the periodic workers and the promo worker, keeping any that are already scheduled,
     * and starts the privacy monitor unless the user switched it off ("app.traced.serviceOn" false).
     */
    public static void refreshSchedule(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        Constraints online = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // DeviceScanWorker picks a full scan when the last one started more than 24 hours ago, so it
        // runs twice in that span.
        workManager.enqueueUniquePeriodicWork("DeviceScanWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(DeviceScanWorker.class, 12, TimeUnit.HOURS).build());
        workManager.enqueueUniquePeriodicWork("APISyncWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(APISyncWorker.class, 12, TimeUnit.HOURS)
                        .setConstraints(online).build());
        workManager.enqueueUniquePeriodicWork("FileSyncWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FileSyncWorker.class, 24, TimeUnit.HOURS)
                        .setConstraints(online).build());
        // The promo service shows its notification at most once, so a single delayed run is enough.
        workManager.enqueueUniqueWork("PromoNotificationsWorker", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(PromoNotificationsWorker.class)
                        .setInitialDelay(3, TimeUnit.DAYS).build());
        if (context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).getBoolean("app.traced.serviceOn", true)) {
            initialize(context);
        }
    }

    /**
     * Whether one of the app's services runs (the same check as ProtectionManager's).
     */
    public static boolean isServiceRunning(Context context, Class cls) {
        return ProtectionManager.isServiceRunning(context, cls);
    }

    /**
     * Starts the privacy monitor service unless it is already running.
     */
    public static void initialize(Context context) {
        if (!isServiceRunning(context, ListenerService.class)) {
            ContextCompat.startForegroundService(context, new Intent(context, ListenerService.class));
        }
    }

    /**
     * Puts the schedule and the privacy monitor back in place.
     */
    public static void refresh(Context context) {
        refreshSchedule(context.getApplicationContext());
    }
}
