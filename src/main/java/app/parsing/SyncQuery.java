/*
 * Handles two Sync-table operations chosen by query index: index 0 reads matching Sync rows into a
 * list, and any other index sets the hash on rows stored without one. Both bind the same three
 * fields, appName, apkShaHash and appVersion, with null bound as SQL NULL, and both close their
 * statement in finally.
 */
package app.parsing;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

import app.traced.database.entities.Sync;

import java.util.ArrayList;

public final class SyncQuery implements Function1 {
   public final int queryIndex;
   public final String appName;
   public final String apkShaHash;
   public final String appVersion;

   public SyncQuery(String appName, String apkShaHash, int queryIndex, String appVersion) {
      this.queryIndex = queryIndex;
      this.appName = appName;
      this.apkShaHash = apkShaHash;
      this.appVersion = appVersion;
   }

   @Override
   public Object invoke(Object connection) {
      SQLiteConnection sqlConnection = (SQLiteConnection)connection;
      switch(this.queryIndex) {
      case 0: {
         // A row matches when its app name equals appName and either its hash equals apkShaHash or
         // it has no hash and its version equals appVersion. Example: a row with name A, a null
         // hash and version 2 matches name A with any hash and version 2, but not version 3.
         SQLiteStatement statement = sqlConnection.prepare("SELECT * FROM Sync WHERE app_name == ? AND ( apk_sha_hash == ? OR ( apk_sha_hash IS NULL AND app_version == ? ) )");
         ArrayList list;
         try {
            // A null appName binds NULL, which no == comparison matches, so the result is empty.
            if (this.appName == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, this.appName);
            }

            if (this.apkShaHash == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, this.apkShaHash);
            }

            if (this.appVersion == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, this.appVersion);
            }

            // Columns are looked up by name because the query uses SELECT *, and the lookup throws
            // if one is missing.
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int apkShaHashColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "apk_sha_hash");
            int appNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "app_name");
            int riskRatingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "risk_rating");
            int appVersionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "app_version");
            list = new ArrayList();

            while(statement.step()) {
               Sync sync = new Sync();
               sync.setId(statement.isNull(idColumn) ? null : Long.valueOf(statement.getLong(idColumn)));
               if (statement.isNull(apkShaHashColumn)) {
                  sync.apkShaHash = null;
               } else {
                  sync.apkShaHash = statement.getText(apkShaHashColumn);
               }

               if (statement.isNull(appNameColumn)) {
                  sync.appName = null;
               } else {
                  sync.appName = statement.getText(appNameColumn);
               }

               // Risk rating is read with no null check, unlike the other columns.
               sync.riskRating = (int)statement.getLong(riskRatingColumn);
               if (statement.isNull(appVersionColumn)) {
                  sync.appVersion = null;
               } else {
                  sync.appVersion = statement.getText(appVersionColumn);
               }

               list.add(sync);
            }
         } finally {
            statement.close();
         }

         // Empty list when nothing matches.
         return list;
      }
      // Only rows with a NULL hash and the given name and version are touched, so rows that
      // already carry a hash keep it.
      default: {
         // here the first value is the new hash and the second the app name
         SQLiteStatement statement = sqlConnection.prepare("UPDATE Sync SET apk_sha_hash = ? WHERE ( app_name == ? AND apk_sha_hash IS NULL AND app_version == ? )");
         try {
            if (this.appName == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, this.appName);
            }

            if (this.apkShaHash == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, this.apkShaHash);
            }

            if (this.appVersion == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, this.appVersion);
            }

            // Executes the update once; it returns no rows and changes nothing when no row
            // matches, and null is returned either way.
            statement.step();
         } finally {
            statement.close();
         }

         return null;
      }
      }
   }
}
