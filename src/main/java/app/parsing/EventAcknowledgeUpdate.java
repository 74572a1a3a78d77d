/*
 * Sets or clears the user_acknowledged flag of one event row when invoked with a SQLiteConnection,
 * storing 1 for true and 0 for false, and returns null.
 */
package app.parsing;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

public final class EventAcknowledgeUpdate implements Function1 {
   public final boolean acknowledged;
   public final long eventId;

   public EventAcknowledgeUpdate(long eventId, boolean acknowledged) {
      this.acknowledged = acknowledged;
      this.eventId = eventId;
   }

   @Override
   public Object invoke(Object connection) {
      long acknowledgedValue = this.acknowledged ? 1L : 0L;
      SQLiteStatement statement = ((SQLiteConnection)connection).prepare("UPDATE event SET user_acknowledged = ? WHERE id = ?");
      try {
         statement.bindLong(1, acknowledgedValue);
         statement.bindLong(2, this.eventId);
         // Runs the update once; if no row has this id nothing changes, and the finally block
         // closes the statement even when binding or stepping throws.
         statement.step();
      } finally {
         statement.close();
      }

      return null;
   }
}
