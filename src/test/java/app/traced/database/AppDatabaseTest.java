/*
 * Opens a fresh Room database and checks that the event query on it answers empty. It then runs
 * the generated schema validation over an open connection and fails with Room's expected/found
 * message if the created tables differ.
 */
package app.traced.database;

import static org.junit.Assert.assertTrue;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import app.traced.Launcher;
import app.traced.model.event.EventRisk;
import database.AppDatabaseSchema;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: a fresh Room database opens, and the tables it created pass Room's schema validation. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    @Test
    public void freshDatabaseOpensAndValidates() {
        AppDatabase.instance = null;
        Launcher.bindServices();
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The query opens the database and creates its tables before validation reads them.
        assertTrue(db.getBlockedUrlDao().queryEvents(0, Arrays.asList(EventRisk.values())).isEmpty());
        // The block runs on a read-only connection outside a transaction; the cast is needed
        // because the block's result is untyped.
        RoomOpenDelegate.ValidationResult result = (RoomOpenDelegate.ValidationResult) DBUtil.performBlocking(db, true, false,
                connection -> new AppDatabaseSchema((AppDatabase_Impl) db).onValidateSchema(connection));
        assertTrue(result.expectedFoundMsg, result.isValid);
    }
}
