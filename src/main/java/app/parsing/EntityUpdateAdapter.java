/*
 * Binds one database entity's fields into a prepared SQLite statement and supplies the matching
 * SQL, with the entity type and statement picked by the integer kind fixed at construction. Kinds
 * 0, 1 and 2 rewrite a full Event, PolicyDocument or Sync row keyed by its id or uuid. Any other
 * kind deletes a WebAllowingURL row by id. The Room base class pairs createQuery with bind, so
 * each branch of bind must fill exactly the placeholders of the same kind's query string, in the
 * same order.
 */
package app.parsing;

import androidx.sqlite.SQLiteStatement;

import androidx.room.EntityDeleteOrUpdateAdapter;
import app.traced.database.entities.Event;
import app.traced.database.entities.PolicyDocument;
import app.traced.database.entities.Sync;
import app.traced.database.entities.WebAllowingURL;

public final class EntityUpdateAdapter extends EntityDeleteOrUpdateAdapter {
   /**
    * Selects both the SQL text in createQuery and the cast and bind sequence in bind; being final,
    * it ties one adapter to one entity type for its whole life, and passing an entity of another
    * type throws ClassCastException.
    */
   public final int kind;

   public EntityUpdateAdapter(int kind) {
      super();
      this.kind = kind;
   }

   /**
    * Always yields kind 0, the Event adapter.
    */
   public EntityUpdateAdapter(EnumConverters converters) {
      super();
      this.kind = 0;
   }

   @Override
   public void bind(SQLiteStatement statement, Object entity) {
      switch(this.kind) {
      case 0:
         // Eleven placeholders: the ten event columns in SET order, then id again for the WHERE
         // clause, so an event whose id is null binds NULL there and, since nothing equals NULL in
         // SQL, the update matches no row.
         Event event = (Event)entity;
         if (event.getId() == null) {
            statement.bindNull(1);
         } else {
            statement.bindLong(1, event.getId());
         }

         if (event.getDateTime() == null) {
            statement.bindNull(2);
         } else {
            statement.bindText(2, event.getDateTime());
         }

         if (event.getEventType() == null) {
            statement.bindNull(3);
         } else {
            statement.bindText(3, EnumConverters.eventTypeToString(event.getEventType()));
         }

         if (event.getRiskRating() == null) {
            statement.bindNull(4);
         } else {
            statement.bindText(4, EnumConverters.riskToString(event.getRiskRating()));
         }

         if (event.getResultCode() == null) {
            statement.bindNull(5);
         } else {
            // The result code is narrowed to its int value before being widened to long for
            // binding.
            statement.bindLong(5, event.getResultCode().intValue());
         }

         if (event.getSyncFlag() == null) {
            statement.bindNull(6);
         } else {
            statement.bindLong(6, event.getSyncFlag().intValue());
         }

         statement.bindLong(7, (long)(event.getUserAcknowledged() ? 1 : 0));
         if (event.getIndicator() == null) {
            statement.bindNull(8);
         } else {
            statement.bindText(8, event.getIndicator());
         }

         statement.bindLong(9, (long)(event.getScreenInteractive() ? 1 : 0));
         statement.bindLong(10, (long)(event.getKeyGuardShow() ? 1 : 0));
         if (event.getId() == null) {
            statement.bindNull(11);
         } else {
            statement.bindLong(11, event.getId());
         }
         break;
      case 1:
         // Same layout as events: ten columns in SET order, then uuid again at 11 as the key in
         // the WHERE clause.
         PolicyDocument document = (PolicyDocument)entity;
         if (document.getUuid() == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, document.getUuid());
         }

         if (document.getName() == null) {
            statement.bindNull(2);
         } else {
            statement.bindText(2, document.getName());
         }

         statement.bindLong(3, (long)(document.isActive() ? 1 : 0));
         if (document.getVersion() == null) {
            statement.bindNull(4);
         } else {
            statement.bindText(4, document.getVersion());
         }

         statement.bindLong(5, (long)(document.isRead() ? 1 : 0));
         statement.bindLong(6, (long)(document.isAgreed() ? 1 : 0));
         if (document.getRead_datetime() == null) {
            statement.bindNull(7);
         } else {
            statement.bindText(7, document.getRead_datetime());
         }

         if (document.getAgreed_datetime() == null) {
            statement.bindNull(8);
         } else {
            statement.bindText(8, document.getAgreed_datetime());
         }

         if (document.getLink() == null) {
            statement.bindNull(9);
         } else {
            statement.bindText(9, document.getLink());
         }

         if (document.getDate_created() == null) {
            statement.bindNull(10);
         } else {
            statement.bindText(10, document.getDate_created());
         }

         if (document.getUuid() == null) {
            statement.bindNull(11);
         } else {
            statement.bindText(11, document.getUuid());
         }
         break;
      case 2:
         // Six placeholders for Sync: id, hash, name, risk rating and version, then id again for
         // the WHERE clause.
         Sync sync = (Sync)entity;
         if (sync.getId() == null) {
            statement.bindNull(1);
         } else {
            statement.bindLong(1, sync.getId());
         }

         String apkShaHash = sync.apkShaHash;
         if (apkShaHash == null) {
            statement.bindNull(2);
         } else {
            statement.bindText(2, apkShaHash);
         }

         String appName = sync.appName;
         if (appName == null) {
            statement.bindNull(3);
         } else {
            statement.bindText(3, appName);
         }

         // Risk rating is bound directly with no null branch, unlike the other Sync fields.
         statement.bindLong(4, sync.riskRating);
         String appVersion = sync.appVersion;
         if (appVersion == null) {
            statement.bindNull(5);
         } else {
            statement.bindText(5, appVersion);
         }

         if (sync.getId() == null) {
            statement.bindNull(6);
         } else {
            statement.bindLong(6, sync.getId());
         }
         break;
      default:
         // Any kind other than 0, 1 or 2 lands here and binds only the id, the single placeholder
         // of the DELETE statement, after narrowing it to int.
         WebAllowingURL url = (WebAllowingURL)entity;
         if (url.getId() == null) {
            statement.bindNull(1);
         } else {
            statement.bindLong(1, url.getId().intValue());
         }
      }

   }

   @Override
   public String createQuery() {
      int kind = this.kind;
      return kind != 0 ? (kind != 1 ? (kind != 2 ? "DELETE FROM `allowing_urls` WHERE `id` = ?" : "UPDATE OR ABORT `Sync` SET `id` = ?,`apk_sha_hash` = ?,`app_name` = ?,`risk_rating` = ?,`app_version` = ? WHERE `id` = ?") : "UPDATE OR ABORT `PolicyDocument` SET `uuid` = ?,`name` = ?,`active` = ?,`version` = ?,`read` = ?,`agreed` = ?,`read_datetime` = ?,`agreed_datetime` = ?,`link` = ?,`date_created` = ? WHERE `uuid` = ?") : "UPDATE OR ABORT `event` SET `id` = ?,`date_time` = ?,`event_type` = ?,`risk_rating` = ?,`result_code` = ?,`sync_flag` = ?,`user_acknowledged` = ?,`indicator` = ?,`screen_interactive` = ?,`key_guard_shown` = ? WHERE `id` = ?";
   }
}
