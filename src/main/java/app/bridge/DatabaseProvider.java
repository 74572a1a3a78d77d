package app.bridge;

import androidx.sqlite.SQLiteConnection;

/**
 * Exposes a connection.
 */
public interface DatabaseProvider {

    /**
     * @return active connection
     */
    SQLiteConnection getDatabase();
}
