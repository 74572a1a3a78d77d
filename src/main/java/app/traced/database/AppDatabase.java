/*
 * Builds one shared Room database for the app, stored in the file named "database". getInstance
 * creates it on the first call, under the class lock, with its builder options and the
 * StatusLevels migrations, and returns the stored instance on later calls. The eight abstract
 * getters give access to the DAO objects, which AppDatabase_Impl implements.
 */
package app.traced.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import database.StatusLevels;

import app.parsing.EnumConverters;
import app.parsing.MultiFunctionHolder;
import app.parsing.MultiHandler;
import app.parsing.PolicyDocumentWriter;
import app.parsing.ResourceHolder;
import app.parsing.TaggedHolder;
import app.parsing.TaskContext;
import app.parsing.TypedHolder;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Null until the first getInstance call, which fills it with the built database that callers
     * then share.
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
     * The Context is used only while instance is still null, and later calls ignore it. Because
     * the method is synchronized, two threads calling it at once cannot each build a database.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "database");
            // Lets other instances of this database opened under the same name, such as in another
            // process, see table changes made here.
            builder.enableMultiInstanceInvalidation();
            builder.allowMainThreadQueries();
            // When no registered migration covers a version change, Room drops and recreates the
            // tables, so their data is lost, instead of failing to open.
            builder.fallbackToDestructiveMigration();
            // All eleven StatusLevels values are added, in this order, before build() builds the
            // instance.
            builder.addMigrations(StatusLevels.riskLow);
            builder.addMigrations(StatusLevels.riskMedium);
            builder.addMigrations(StatusLevels.riskNone);
            builder.addMigrations(StatusLevels.riskElevated);
            builder.addMigrations(StatusLevels.riskHigh);
            builder.addMigrations(StatusLevels.riskSevere);
            builder.addMigrations(StatusLevels.riskCritical);
            builder.addMigrations(StatusLevels.riskUnknown);
            builder.addMigrations(StatusLevels.riskPending);
            builder.addMigrations(StatusLevels.riskStale);
            builder.addMigrations(StatusLevels.riskExpired);
            instance = builder.build();
        }
        return instance;
    }

}
