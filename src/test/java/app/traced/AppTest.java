/*
 * Runs App under Robolectric and checks what its start-up leaves behind: Firebase initialised,
 * Amplify storage able to list the definitions file, four notification channels with their
 * importances, and a one-time wipe of the S3 transfer database that a preference flag controls.
 */
package app.traced;

import static org.junit.Assert.*;

import android.app.NotificationManager;
import com.amplifyframework.core.Amplify;
import com.google.firebase.FirebaseApp;
import com.amplifyframework.storage.StorageItem;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void startUpConfiguresServicesAndChannels() throws Exception {
        localbackend.LocalBackendServer.start();
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        CompletableFuture<String> keys = new CompletableFuture<>();
        // The listing is asynchronous. The future turns its success and error callbacks into a
        // blocking result, and get waits at most 20 seconds.
        Amplify.Storage.list("download/", r -> keys.complete(r.getItems().stream().map(StorageItem::getKey).collect(Collectors.joining(","))), keys::completeExceptionally);
        assertTrue(keys.get(20, TimeUnit.SECONDS).contains("download/definitions.json"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
        for (String id : new String[] {"privacyMonitorChannel", "alertsChannel"}) assertEquals(4, nm.getNotificationChannel(id).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("quietChannel").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("immediateAttentionChannel").getImportance());
    }

    @Test
    public void transferDatabaseIsWipedOncePerInstall() {
        File db = app.getDatabasePath("awss3transfertable.db");
        app.openOrCreateDatabase("awss3transfertable.db", 0, null).close();
        app.onCreate();
        // The database was created after the app's own start-up, and this onCreate leaves it in
        // place.
        assertTrue(db.exists());
        // Resetting the flag to false makes the next onCreate run the wipe again. commit writes it
        // synchronously, before onCreate reads it.
        app.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.corruptdbwipefix", false).commit();
        app.onCreate();
        assertFalse(db.exists());
    }
}
