package app.bridge;

import functions.Function0;
import support.RoomTransactionHelper;
import room.LockHelper;
import sqlite.SqlConnection;

/**
 * Produces a connection from a lock helper; kind 0 also makes it query-only.
 */
public final class PragmaStatementFactory implements Function0 {
    public final int kind;
    public final LockHelper db;
    public final String sql;

    /**
     * @param db lock helper providing the connection
     * @param sql name passed to the helper
     * @param kind 0 for a query-only connection
     */
    public PragmaStatementFactory(LockHelper db, String sql, int kind) {
        this.kind = kind;
        this.db = db;
        this.sql = sql;
    }

    /**
     * Gets the connection for the captured helper and name.
     *
     * @return connection
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SqlConnection connection = this.db.prepare(this.sql);
                // Kind 0 switches the connection to read-only before handing it out, so any write
                // through it fails in SQLite. Other kinds return it unchanged.
                RoomTransactionHelper.execute(connection, "PRAGMA query_only = 1");
                return connection;
            default:
                return this.db.prepare(this.sql);
        }
    }
}
