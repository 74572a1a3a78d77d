package app.traced.database;

import android.content.Context;
import android.content.Intent;

import androidx.room.MultiInstanceInvalidationService;

import y2.C_2;
import y2.z_2;

import database.StatusLevels;

import app.parsing.EnumConverters;
import app.parsing.MultiFunctionHolder;
import app.parsing.MultiHandler;
import app.parsing.NavigationHelper;
import app.parsing.PolicyDocumentWriter;
import app.parsing.ResourceHolder;
import app.parsing.TaggedHolder;
import app.parsing.TaskContext;
import app.parsing.TypedHolder;

/**
 * Abstract base for the database. AppDatabase_Impl supplies the eight DAO getters, each building
 * its DAO once and then reusing it.
 */
public abstract class AppDatabase extends C_2 {

    /**
     * Public and static, so other code can replace or clear it. getInstance builds a new one only
     * while this is null.
     */
    public static AppDatabase instance;

    public abstract ResourceHolder getEventDao();
    public abstract TaggedHolder getSyncDao();
    public abstract TaskContext getMlSyncDao();
    public abstract MultiFunctionHolder getWebBlockingUrlDao();
    public abstract MultiHandler getWebAllowingUrlDao();
    public abstract PolicyDocumentWriter getWebBlockingDomainDao();
    public abstract EnumConverters getBlockedUrlDao();
    public abstract TypedHolder getPolicyDocumentDao();

    /**
     * The first call builds and caches the database. Later calls return the cached instance and
     * ignore their context argument.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The Intent set on builder.k below is built from builder.b only when builder.c is
            // non-null. Otherwise builder.k is null.
            z_2 builder = NavigationHelper.databaseBuilder(context, AppDatabase.class, "database");
            // builder options are set directly on the builder's fields
            builder.k = builder.c != null ? new Intent(builder.b, MultiInstanceInvalidationService.class) : null;
            builder.i = true;
            builder.q_3 = false;
            builder.r = true;
            // All eleven StatusLevels values are passed to builder.a, in this order, before b()
            // builds the instance.
            builder.a(StatusLevels.riskLow);
            builder.a(StatusLevels.riskMedium);
            builder.a(StatusLevels.riskNone);
            builder.a(StatusLevels.riskElevated);
            builder.a(StatusLevels.riskHigh);
            builder.a(StatusLevels.riskSevere);
            builder.a(StatusLevels.riskCritical);
            builder.a(StatusLevels.riskUnknown);
            builder.a(StatusLevels.riskPending);
            builder.a(StatusLevels.riskStale);
            builder.a(StatusLevels.riskExpired);
            instance = (AppDatabase) builder.b();
        }
        return instance;
    }

}
