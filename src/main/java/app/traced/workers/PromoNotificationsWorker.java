/*
 * Background job that starts PromoNotificationService with the boolean extra promoNotifications
 * set to true, then reports success.
 */
package app.traced.workers;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.traced.services.PromoNotificationService;

public class PromoNotificationsWorker extends Worker {
    public PromoNotificationsWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override // androidx.work.Worker
    public final Result doWork() {
        Intent intent = new Intent(getApplicationContext(), PromoNotificationService.class);
        intent.putExtra("promoNotifications", true);
        getApplicationContext().startService(intent);
        // Success is reported once the start request is made, without waiting for the service.
        return new Result.Success(Data.EMPTY);
    }
}
