/*
 * Closeable database handle offering transactions, statement compilation, raw SQL, Query-based
 * cursors and state checks such as open, read-only and lock ownership.
 */
package app.database;

import android.database.Cursor;

import java.io.Closeable;

import androidx.sqlite.db.SupportSQLiteStatement;

public interface SupportDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    SupportSQLiteStatement compileStatement(String sql);

    void beginTransactionReadOnly();

    void endTransaction();

    void disableWriteAheadLogging();

    void execSQL(String sql);

    /**
     * Takes only an argument array, with no SQL string beside it.
     */
    void execSQLWithArgs(Object[] args);

    Cursor query(Query query);

    boolean inTransaction();

    boolean isReadOnly();

    boolean isOpen();

    boolean isDbLockedByCurrentThread();

    void setTransactionSuccessful();
}
