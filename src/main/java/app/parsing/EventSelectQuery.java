/*
 * Runs caller-supplied event SQL and maps each result row into a new Event, returning them in a
 * list. Risk ratings fill the leading placeholders from 1 upward, and three more values follow
 * just after paramOffset, so the caller's SQL, list and offset must agree on the placeholder
 * count. Columns are found by name, so the SQL must return all ten event columns under their table
 * names.
 */
package app.parsing;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

import app.traced.database.entities.Event;
import app.traced.model.event.EventRisk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventSelectQuery implements Function1 {
   public final String sql;
   public final List riskRatings;
   /**
    * Number of placeholders before the trailing three; it is not derived from riskRatings here, so
    * the caller must match it to the list size.
    */
   public final int paramOffset;
   public final int sinceTime;

   public EventSelectQuery(EnumConverters converters, String sql, List riskRatings, int paramOffset, int sinceTime) {
      this.sql = sql;
      this.riskRatings = riskRatings;
      this.paramOffset = paramOffset;
      this.sinceTime = sinceTime;
   }

   @Override
   public Object invoke(Object connection) {
      int offset = this.paramOffset;
      SQLiteStatement statement = ((SQLiteConnection)connection).prepare(this.sql);
      ArrayList list;
      try {
         // A null list binds only placeholder 1, to NULL. Example: ratings [HIGH, MEDIUM] with
         // paramOffset 2 bind positions 1 and 2 as rating text, then positions 3, 4 and 5 take 30,
         // sinceTime and 30.
         if (this.riskRatings == null) {
            statement.bindNull(1);
         } else {
            Iterator iterator = this.riskRatings.iterator();
            int index = 1;

            while(iterator.hasNext()) {
               EventRisk risk = (EventRisk)iterator.next();
               if (risk == null) {
                  statement.bindNull(index);
               } else {
                  statement.bindText(index, EnumConverters.riskToString(risk));
               }

               ++index;
            }
         }

         // the parameters after the risk list: 30, sinceTime, 30
         statement.bindLong(offset + 1, 30L);
         statement.bindLong(offset + 2, (long)this.sinceTime);
         statement.bindLong(offset + 3, 30L);
         // getColumnIndexOrThrow throws if the result lacks a named column, before any row is
         // read.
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
         list = new ArrayList();

         while(statement.step()) {
            Event event = new Event();
            // Each nullable column is checked with isNull first so that SQL NULL maps to a null
            // field, and the enum text columns are converted back through EnumConverters.
            event.setId(statement.isNull(idColumn) ? null : Long.valueOf(statement.getLong(idColumn)));
            event.setDateTime(statement.isNull(dateTimeColumn) ? null : statement.getText(dateTimeColumn));
            event.setEventType(statement.isNull(eventTypeColumn) ? null : EnumConverters.stringToEventType(statement.getText(eventTypeColumn)));
            event.setRiskRating(statement.isNull(riskRatingColumn) ? null : EnumConverters.stringToRisk(statement.getText(riskRatingColumn)));
            event.setResultCode(statement.isNull(resultCodeColumn) ? null : Integer.valueOf((int)statement.getLong(resultCodeColumn)));
            event.setSyncFlag(statement.isNull(syncFlagColumn) ? null : Integer.valueOf((int)statement.getLong(syncFlagColumn)));
            // The three flag columns have no null check, and any nonzero stored value reads as
            // true.
            event.setUserAcknowledged((int)statement.getLong(userAcknowledgedColumn) != 0);
            event.setIndicator(statement.isNull(indicatorColumn) ? null : statement.getText(indicatorColumn));
            event.setScreenInteractive((int)statement.getLong(screenInteractiveColumn) != 0);
            event.setKeyGuardShow((int)statement.getLong(keyGuardShownColumn) != 0);
            list.add(event);
         }
      } finally {
         statement.close();
      }

      // Empty when no row matches; the finally block has already closed the statement, whether the
      // list is returned or an exception propagates.
      return list;
   }
}
