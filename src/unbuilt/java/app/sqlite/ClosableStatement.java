/*
 * Base class for SQL statements bound to a database and a SQL string. validate and reset both
 * check the closed flag and refuse to run once it is set. Nothing shown here sets the flag, so
 * closing is left to subclasses or callers.
 */
package app.sqlite;

import app.database.SupportDatabase;

import support.RoomTransactionHelper;

import sql.SqlStatement;

public abstract class ClosableStatement implements SqlStatement {
    public final SupportDatabase database;
    public final String sql;
    /**
     * Starts false. Once it is true, every validate or reset call fails.
     */
    public boolean closed;

    public ClosableStatement(SupportDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public final void throwIfClosed() {
        if (this.closed) {
            // fail receives error code 21 and the message.
            RoomTransactionHelper.fail(21, "statement is closed");
            // reached only if fail returns
            throw null;
        }
    }

    @Override
    public void validate() {
        throwIfClosed();
    }

    @Override
    public void reset() {
        throwIfClosed();
    }
}
