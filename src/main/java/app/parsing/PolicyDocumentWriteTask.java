/*
 * Writes one PolicyDocument through the writer's adapters when invoked with a SQLiteConnection:
 * query index 0 passes it to the update adapter's handle, any other index passes it to the
 * inserter's insert, and it returns null.
 */
package app.parsing;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

import app.traced.database.entities.PolicyDocument;

public final class PolicyDocumentWriteTask implements Function1 {
   public final int queryIndex;
   public final PolicyDocumentWriter writer;
   public final PolicyDocument document;

   public PolicyDocumentWriteTask(PolicyDocumentWriter writer, PolicyDocument document, int queryIndex) {
      this.queryIndex = queryIndex;
      this.writer = writer;
      this.document = document;
   }

   @Override
   public Object invoke(Object connection) {
      SQLiteConnection sqlConnection = (SQLiteConnection)connection;
      // Both adapters are read from the writer when the task is invoked, not at construction, and
      // each cast throws if the field holds another type.
      switch(this.queryIndex) {
      case 0:
         ((EntityUpdateAdapter)this.writer.updateAdapter).handle(sqlConnection, this.document);
         break;
      default:
         ((EntityInserter)this.writer.insertionAdapter).insert(sqlConnection, this.document);
      }

      return null;
   }
}
