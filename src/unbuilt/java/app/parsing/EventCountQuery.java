package app.parsing;

import I2.SqlConnection;
import I2.SqlStatement;
import O9.DatabaseAction;

import app.traced.model.event.EventType;

/**
 * Counts events of one type. queryIndex picks the risk filter: 0 counts every rating, 1 only
 * MEDIUM, and any other value only HIGH.
 */
public final class EventCountQuery implements DatabaseAction {
   public final int queryIndex;
   public final EventType eventType;

   public EventCountQuery(EnumConverters converters, EventType eventType, int queryIndex) {
      this.queryIndex = queryIndex;
      this.eventType = eventType;
   }

   @Override
   public Object invoke(Object connection) {
      SqlConnection sqlConnection = (SqlConnection)connection;
      SqlStatement statement;
      switch(this.queryIndex) {
      case 0:
         statement = sqlConnection.prepareStatement("SELECT COUNT(*) FROM event WHERE event_type = ? ");
         break;
      case 1:
         statement = sqlConnection.prepareStatement("SELECT COUNT(*) FROM event WHERE event_type = ? AND risk_rating = 'MEDIUM'");
         break;
      default:
         statement = sqlConnection.prepareStatement("SELECT COUNT(*) FROM event WHERE event_type = ? AND risk_rating = 'HIGH'");
      }

      // Closed in finally so the statement is released even when binding or stepping throws.
      try {
         if (this.eventType == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, EnumConverters.eventTypeToString(this.eventType));
         }

         // Yields null when no row comes back or the count is NULL. The long count is narrowed to
         // int.
         return statement.step() && !statement.isNull(0) ? Integer.valueOf((int)statement.getLong(0)) : null;
      } finally {
         statement.close();
      }
   }
}
