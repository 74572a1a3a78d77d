package queries;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

import app.parsing.EnumConverters;
import app.traced.database.entities.Event;

/**
 * Loads one event by id through the event DAO's database; returns null when no row has that id.
 */
public final class EventQuery implements Function1 {
    public final EnumConverters dao;
    public final Long id;

    public EventQuery(EnumConverters dao, Long id) {
        this.dao = dao;
        this.id = id;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteStatement statement = ((SQLiteConnection) connection).prepare("SELECT * FROM event WHERE id = ?");
        try {
            if (id == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, id);
            }
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int dateTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date_time");
            int eventTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "event_type");
            int riskRatingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "risk_rating");
            int resultCodeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "result_code");
            int syncFlagColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sync_flag");
            int userAcknowledgedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "user_acknowledged");
            int indicatorColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "indicator");
            int screenInteractiveColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "screen_interactive");
            int keyGuardShownColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key_guard_shown");
            if (!statement.step()) {
                return null;
            }
            Event event = new Event();
            event.setId(statement.isNull(idColumn) ? null : Long.valueOf(statement.getLong(idColumn)));
            event.setDateTime(statement.isNull(dateTimeColumn) ? null : statement.getText(dateTimeColumn));
            event.setEventType(statement.isNull(eventTypeColumn) ? null : EnumConverters.stringToEventType(statement.getText(eventTypeColumn)));
            event.setRiskRating(statement.isNull(riskRatingColumn) ? null : EnumConverters.stringToRisk(statement.getText(riskRatingColumn)));
            event.setResultCode(statement.isNull(resultCodeColumn) ? null : Integer.valueOf((int) statement.getLong(resultCodeColumn)));
            event.setSyncFlag(statement.isNull(syncFlagColumn) ? null : Integer.valueOf((int) statement.getLong(syncFlagColumn)));
            event.setUserAcknowledged((int) statement.getLong(userAcknowledgedColumn) != 0);
            event.setIndicator(statement.isNull(indicatorColumn) ? null : statement.getText(indicatorColumn));
            event.setScreenInteractive((int) statement.getLong(screenInteractiveColumn) != 0);
            event.setKeyGuardShow((int) statement.getLong(keyGuardShownColumn) != 0);
            return event;
        } finally {
            statement.close();
        }
    }
}
