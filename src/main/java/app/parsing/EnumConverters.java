/*
 * Builds the paged event query and turns the two event enums into stored text and back.
 * queryEvents writes one placeholder per risk level, then hands the SQL, the levels, the
 * placeholder count and the page offset to EventSelectQuery. DBUtil.performBlocking runs that
 * query read-only and outside a transaction. Each converter pair keeps the enum's constant name as
 * the stored value.
 */
package app.parsing;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.traced.database.entities.Event;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;

import java.util.List;

/**
 * The event table's DAO, and the converters that store EventType and EventRisk by constant name.
 */
public final class EnumConverters {
    public RoomDatabase database;
    public EntityInserter insertionAdapter;
    public EntityUpdateAdapter updateAdapter;

    /**
     * One page of 30 events whose risk is one of levels, newest first; page offset counts from 0.
     */
    @SuppressWarnings("unchecked")
    public List<Event> queryEvents(int offset, List<EventRisk> levels) {
        final StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM event WHERE risk_rating IN (");
        // A null list still gets one placeholder, so the statement keeps the same shape; three
        // levels give "IN (?,?,?)".
        final int inputSize = levels == null ? 1 : levels.size();
        StringUtil.appendPlaceholders(sql, inputSize);
        // The offset is a product of two bound values computed in SQL, so page offset 2 at 30 rows
        // per page skips 60 rows.
        sql.append(") ORDER BY date_time DESC LIMIT ? OFFSET (? * ?)");
        return (List<Event>) DBUtil.performBlocking(database, true, false,
                new EventSelectQuery(this, sql.toString(), levels, inputSize, offset));
    }

    /**
     * Rows store the constant name, so renaming an EventType constant leaves older rows that
     * stringToEventType can no longer read.
     */
    public static String eventTypeToString(EventType value) {
        return value.name();
    }

    public static String riskToString(EventRisk value) {
        return value.name();
    }

    /**
     * valueOf needs the exact, case-sensitive constant name; an unknown name is rethrown with the
     * raw stored value in the message.
     */
    public static EventType stringToEventType(String value) {
        try {
            return EventType.valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    public static EventRisk stringToRisk(String value) {
        try {
            return EventRisk.valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }
}
