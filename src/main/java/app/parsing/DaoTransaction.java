package app.parsing;

import androidx.sqlite.SQLiteConnection;

import app.traced.database.entities.Event;

import kotlin.jvm.functions.Function1;

/**
 * Writes one event through the event DAO's adapters. kind 0 updates the stored row and returns
 * null; any other value inserts it and returns the new row id.
 */
public final class DaoTransaction implements Function1 {
    public final EnumConverters dao;
    public final Event event;
    public final int kind;

    public DaoTransaction(EnumConverters dao, Event event, int kind) {
        this.dao = dao;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteConnection sqlConnection = (SQLiteConnection) connection;
        if (kind == 0) {
            dao.updateAdapter.handle(sqlConnection, event);
            return null;
        }
        return dao.insertionAdapter.insertAndReturnId(sqlConnection, event);
    }
}
