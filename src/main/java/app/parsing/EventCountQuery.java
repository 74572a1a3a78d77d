/*
 * Counts event rows of one event type when invoked with a SQLiteConnection, over all risk ratings,
 * only MEDIUM, or only HIGH, as chosen by the query index given at construction.
 */
package app.parsing;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

import app.traced.model.event.EventType;

public final class EventCountQuery implements Function1 {
   public final int queryIndex;
   public final EventType eventType;

   public EventCountQuery(EnumConverters converters, EventType eventType, int queryIndex) {
      this.queryIndex = queryIndex;
      this.eventType = eventType;
   }

   @Override
   public Object invoke(Object connection) {
      SQLiteConnection sqlConnection = (SQLiteConnection)connection;
      SQLiteStatement statement;
      // Index 0 counts every rating, 1 counts MEDIUM only, and any other value counts HIGH only.
      switch(this.queryIndex) {
      case 0:
         statement = sqlConnection.prepare("SELECT COUNT(*) FROM event WHERE event_type = ? ");
         break;
      case 1:
         statement = sqlConnection.prepare("SELECT COUNT(*) FROM event WHERE event_type = ? AND risk_rating = 'MEDIUM'");
         break;
      default:
         statement = sqlConnection.prepare("SELECT COUNT(*) FROM event WHERE event_type = ? AND risk_rating = 'HIGH'");
      }

      try {
         if (this.eventType == null) {
            // A comparison with NULL is never true in SQL, so a null type yields a count of 0.
            statement.bindNull(1);
         } else {
            statement.bindText(1, EnumConverters.eventTypeToString(this.eventType));
         }

         // COUNT(*) always yields one row, so this normally returns the count boxed as an Integer,
         // narrowed from long to int.
         return statement.step() && !statement.isNull(0) ? Integer.valueOf((int)statement.getLong(0)) : null;
      } finally {
         statement.close();
      }
   }
}
