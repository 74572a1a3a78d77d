/*
 * Background job that asks ControlEnrolment's default instance to download definitions and reports
 * success.
 */
package app.traced.workers;

import app.traced.enrolment.ControlEnrolment;

import app.traced.events.ResultCallback;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class FileSyncWorker extends Worker {
    public FileSyncWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override // androidx.work.Worker
    public final Result doWork() {
        // Success is returned whatever downloadDefinitions passes to its callback, so this job is
        // never retried.
        ControlEnrolment.getDefaultInstance().downloadDefinitions(getApplicationContext(), new ResultCallback(3));
        return new Result.Success(Data.EMPTY);
    }
}
