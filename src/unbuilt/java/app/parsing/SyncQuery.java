package app.parsing;

import P4.CursorUtils;
import I2.SqlConnection;
import I2.SqlStatement;
import O9.DatabaseAction;

import app.traced.database.entities.Sync;

import java.util.ArrayList;

/**
 * queryIndex 0 selects the Sync rows of one app, and any other value runs the hash update. Both
 * bind app name, hash and version at 1, 2 and 3.
 */
public final class SyncQuery implements DatabaseAction {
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
      SqlConnection sqlConnection = (SqlConnection)connection;
      switch(this.queryIndex) {
      case 0: {
         SqlStatement statement = sqlConnection.prepareStatement("SELECT * FROM Sync WHERE app_name == ? AND ( apk_sha_hash == ? OR ( apk_sha_hash == NULL AND app_version == ? ) )");
         ArrayList list;
         try {
            if (this.appName == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, this.appName);
            }

            if (this.apkShaHash == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, this.apkShaHash);
            }

            if (this.appVersion == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, this.appVersion);
            }

            // Columns are looked up by name because the query selects *, so the table decides
            // their order.
            int idColumn = CursorUtils.getColumnIndex(statement, "id");
            int apkShaHashColumn = CursorUtils.getColumnIndex(statement, "apk_sha_hash");
            int appNameColumn = CursorUtils.getColumnIndex(statement, "app_name");
            int riskRatingColumn = CursorUtils.getColumnIndex(statement, "risk_rating");
            int appVersionColumn = CursorUtils.getColumnIndex(statement, "app_version");
            list = new ArrayList();

            // Every matching row is returned. No match gives an empty list, never null.
            while(statement.step()) {
               Sync sync = new Sync();
               sync.setId(statement.isNull(idColumn) ? null : Long.valueOf(statement.getLong(idColumn)));
               if (statement.isNull(apkShaHashColumn)) {
                  sync.apkShaHash = null;
               } else {
                  sync.apkShaHash = statement.getString(apkShaHashColumn);
               }

               if (statement.isNull(appNameColumn)) {
                  sync.appName = null;
               } else {
                  sync.appName = statement.getString(appNameColumn);
               }

               // risk_rating is read into a primitive int without a null check.
               sync.riskRating = (int)statement.getLong(riskRatingColumn);
               if (statement.isNull(appVersionColumn)) {
                  sync.appVersion = null;
               } else {
                  sync.appVersion = statement.getString(appVersionColumn);
               }

               list.add(sync);
            }
         } finally {
            // Closed in finally, so the statement is released even when binding or reading throws.
            statement.close();
         }

         return list;
      }
      default: {
         // here the first value is the new hash and the second the app name
         SqlStatement statement = sqlConnection.prepareStatement("UPDATE Sync SET apk_sha_hash = ? WHERE ( app_name == ? AND apk_sha_hash == NULL AND app_version == ? )");
         try {
            if (this.appName == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, this.appName);
            }

            if (this.apkShaHash == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, this.apkShaHash);
            }

            if (this.appVersion == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, this.appVersion);
            }

            // The number of changed rows is not checked or returned.
            statement.step();
         } finally {
            statement.close();
         }

         return null;
      }
      }
   }
}
