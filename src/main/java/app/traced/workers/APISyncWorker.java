/*
 * Background job that may sign in a controlled device, then cleans up stored data. It reads a list
 * of event ids through a Room query (DatabaseQueryFunction 12). It deletes matching rows from
 * ASSOCIATEDAPPS in a separate SQLiteOpenHelper database, then runs a second Room query
 * (DatabaseQueryFunction 14) as a write.
 */
package app.traced.workers;

import app.storage.AppDatabaseHelper;

import app.traced.enrolment.ControlEnrolment;

import app.traced.sync.SyncManager;

import app.traced.events.ResultCallback;

import androidx.room.util.DBUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;

import java.util.Iterator;
import java.util.List;

import app.traced.events2.EventRecorder;

import animation.DatabaseQueryFunction;

public class APISyncWorker extends Worker {
    public APISyncWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override // androidx.work.Worker
    public final Result doWork() {
        Context applicationContext = getApplicationContext();
        ControlEnrolment.getInstance().getClass();
        if (ControlEnrolment.isControlled(applicationContext)) {
            // Only controlled devices sign in; the rest of the job runs either way.
            SyncManager.getInstance().signIn(applicationContext, new ResultCallback(4));
        }
        EventRecorder.getInstance().getClass();
        AppDatabase database = AppDatabase.getInstance(applicationContext);
        SQLiteOpenHelper appDatabaseHelper = AppDatabaseHelper.getInstance(applicationContext);
        // Read-only and outside a transaction; the result is treated as a list of integer ids.
        List<Integer> allUploadedEventIds = (List) DBUtil.performBlocking(database.getBlockedUrlDao().database, true, false, new DatabaseQueryFunction(12));
        appDatabaseHelper.getClass();
        // drop the associated apps of the collected event ids
        try {
            SQLiteDatabase writableDatabase = appDatabaseHelper.getWritableDatabase();
            Iterator<Integer> it = allUploadedEventIds.iterator();
            while (it.hasNext()) {
                // One DELETE per id; the int is written into a quoted literal compared against
                // EVENTID. For id 42 the statement ends with EVENTID = '42'.
                writableDatabase.execSQL("DELETE FROM ASSOCIATEDAPPS WHERE EVENTID = '" + it.next().intValue() + "'");
            }
        } catch (Exception unused) {
        }
        // Unlike the read above, this runs as writable and inside a transaction.
        DBUtil.performBlocking(database.getBlockedUrlDao().database, false, true, new DatabaseQueryFunction(14));
        // Success is reported whatever happened above, so WorkManager never retries this job.
        return new Result.Success(Data.EMPTY);
    }
}
