/*
 * Writes one WebAllowingURL through the task context's adapters when invoked with a
 * SQLiteConnection: index 0 inserts through insertAdapter, any other index calls handle on
 * updateAdapter, and null is returned.
 */
package app.parsing;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

import app.traced.database.entities.WebAllowingURL;

public final class WebAllowingUrlWriteTask implements Function1 {
   public final int queryIndex;
   public final TaskContext writer;
   public final WebAllowingURL url;

   public WebAllowingUrlWriteTask(TaskContext writer, WebAllowingURL url, int queryIndex) {
      this.queryIndex = queryIndex;
      this.writer = writer;
      this.url = url;
   }

   @Override
   public Object invoke(Object connection) {
      SQLiteConnection sqlConnection = (SQLiteConnection)connection;
      // handle runs whatever statement that adapter's kind selects; for a WebAllowingURL, only a
      // kind outside 0 to 2 accepts the entity without a cast failure, and that kind deletes the
      // row by id.
      switch(this.queryIndex) {
      case 0:
         ((EntityInserter)this.writer.insertAdapter).insert(sqlConnection, this.url);
         break;
      default:
         ((EntityUpdateAdapter)this.writer.updateAdapter).handle(sqlConnection, this.url);
      }

      return null;
   }
}
