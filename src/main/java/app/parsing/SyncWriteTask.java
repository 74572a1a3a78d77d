/*
 * Writes one Sync row through the holder's adapters when invoked with a SQLiteConnection: index 0
 * inserts via secondary, any other index calls handle on tertiary, and then null is returned.
 */
package app.parsing;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

import app.traced.database.entities.Sync;

public final class SyncWriteTask implements Function1 {
   public final int queryIndex;
   public final ResourceHolder writer;
   public final Sync sync;

   public SyncWriteTask(ResourceHolder writer, Sync sync, int queryIndex) {
      this.queryIndex = queryIndex;
      this.writer = writer;
      this.sync = sync;
   }

   @Override
   public Object invoke(Object connection) {
      SQLiteConnection sqlConnection = (SQLiteConnection)connection;
      // The casts throw ClassCastException if those holder fields hold other adapter types.
      switch(this.queryIndex) {
      case 0:
         ((EntityInserter)this.writer.secondary).insert(sqlConnection, this.sync);
         break;
      default:
         ((EntityUpdateAdapter)this.writer.tertiary).handle(sqlConnection, this.sync);
      }

      return null;
   }
}
