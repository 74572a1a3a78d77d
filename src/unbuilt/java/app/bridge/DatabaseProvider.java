package app.bridge;

import sqlite.SqlConnection;

/**
 * Exposes a connection.
 */
public interface DatabaseProvider {

    /**
     * @return active connection
     */
    SqlConnection getDatabase();
}
