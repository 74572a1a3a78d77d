/*
 * Closeable helper that names a database and hands out its writable SupportDatabase.
 */
package app.database;

import java.io.Closeable;

public interface OpenHelper extends Closeable {
    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    SupportDatabase getWritableDatabase();
}
