/*
 * Adapts asynchronous two-argument results for two unrelated flows, and $r8$classId picks which
 * one accept runs. With id 0 it takes a success flag and a cloud lookup JSON string, turns them
 * into an AppDetectionType, and passes that to a captured AppRatingCallback. Any missing, null or
 * unparseable answer becomes UNKNOWN, and the problem is logged. Any other id takes the success
 * flag of an app sync. It records the flag as the APPS sync state and, only on success, writes
 * each captured Sync row through the event DAO.
 */
package app.traced.core;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.database.AppDatabase;
import app.traced.database.entities.Sync;
import app.traced.model.app.AppDetectionType;
import app.traced.model.app.CloudAppLookupResponse;
import app.traced.notify.WorkDatabaseHelper;
import app.parsing.ResourceHolder;
import app.parsing.MultiFunctionHolder;
import app.parsing.SyncWriteTask;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.BiConsumer;

public final /* synthetic */ class AppLookupCallback implements BiConsumer {
    /**
     * Chooses the branch in accept: 0 runs the cloud lookup branch, and every other value runs the
     * sync write branch.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * The three captured values change type with the branch. With id 0 they are RiskStateHelper,
     * AppRatingCallback and the fallback AppDetectionType. Otherwise they are MultiFunctionHolder,
     * Context and an ArrayList of Sync.
     */
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Serializable f$2;

    public /* synthetic */ AppLookupCallback(Object obj, Object obj2, Serializable serializable, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = serializable;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Object obj3 = this.f$0;
        Object obj4 = this.f$1;
        Serializable serializable = this.f$2;
        switch (i) {
            case 0:
                RiskStateHelper riskStateHelper = (RiskStateHelper) obj3;
                AppRatingCallback appRatingCallback = (AppRatingCallback) obj4;
                AppDetectionType appDetectionType = (AppDetectionType) serializable;
                Boolean bool = (Boolean) obj;
                String str = (String) obj2;
                riskStateHelper.getClass();
                // If the lookup call itself failed, nothing is parsed and the fallback type
                // captured at construction is reported instead.
                if (!bool.booleanValue()) {
                    appRatingCallback.accept(appDetectionType);
                    return;
                }
                // A successful call with no body is logged and reported as UNKNOWN, not as the
                // fallback type.
                if (str == null) {
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(new Exception("cloud lookup response is null"));
                    appRatingCallback.accept(AppDetectionType.UNKNOWN);
                    return;
                }
                // If the parse yields null, the first getter call inside the try throws, so the
                // catch reports UNKNOWN.
                CloudAppLookupResponse cloudAppLookupResponse =
                        new Gson().fromJson(str, CloudAppLookupResponse.class);
                try {
                    cloudAppLookupResponse.getThreatLookupDetectionLevel();
                    if (cloudAppLookupResponse.getThreatLookupDetectionLevel() == null) {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(new Exception("get threat detection is null"));
                        appRatingCallback.accept(AppDetectionType.UNKNOWN);
                        return;
                    } else {
                        // valueOf needs the level to match a constant name exactly. For example
                        // "MALICIOUS" maps, while "malicious" throws IllegalArgumentException,
                        // which the catch turns into UNKNOWN.
                        appRatingCallback.accept(AppDetectionType.valueOf(cloudAppLookupResponse.getThreatLookupDetectionLevel()));
                        return;
                    }
                } catch (Exception e) {
                    appRatingCallback.accept(AppDetectionType.UNKNOWN);
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(e);
                    return;
                }
            default:
                MultiFunctionHolder multiFunctionHolder = (MultiFunctionHolder) obj3;
                Context context = (Context) obj4;
                ArrayList arrayList = (ArrayList) serializable;
                Boolean bool2 = (Boolean) obj;
                // The state is recorded before any row is written and takes the call's flag
                // unchanged, so a failed call stores false and skips all writes.
                multiFunctionHolder.setSyncState(SyncType.APPS, bool2.booleanValue(), context, false);
                if (bool2.booleanValue()) {
                    WorkDatabaseHelper instance = WorkDatabaseHelper.getInstance(context.getApplicationContext());
                    instance.getClass();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Sync sync = (Sync) it.next();
                        // The helper's target is used as the Room database that owns the event
                        // DAO.
                        AppDatabase appDatabase = (AppDatabase) instance.target;
                        // The try covers one row, so a row that fails is logged and the loop
                        // continues with the rest of the list.
                        try {
                            if (sync.isSyncNew()) {
                                ResourceHolder eventDao = appDatabase.getEventDao();
                                // Rows that report isSyncNew are handed to SyncWriteTask mode 0,
                                // and all others to mode 1. Each runs on the calling thread
                                // through Room's DBUtil.performBlocking.
                                DBUtil.performBlocking((RoomDatabase) eventDao.primary, false, true, new SyncWriteTask(eventDao, sync, 0));
                            } else {
                                ResourceHolder eventDao2 = appDatabase.getEventDao();
                                DBUtil.performBlocking((RoomDatabase) eventDao2.primary, false, true, new SyncWriteTask(eventDao2, sync, 1));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            RiskStateHelper.getInstance().getClass();
                            RiskStateHelper.logException(e2);
                        }
                    }
                    return;
                }
                return;
        }
    }
}
