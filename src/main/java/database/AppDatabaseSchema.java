/*
 * Describes the nine tables of a Room database at schema version 12 and the hooks that run while
 * that database is opened. createAllTables() creates each table and its unique index, then stores
 * the identity value in room_master_table. dropAllTables() removes the same nine tables.
 * onValidateSchema() builds the expected description of each table and compares it with what
 * TableInfo.read finds on the connection, table by table in the same order as creation. It stops
 * at the first mismatch. onOpen() hands the connection to the owning database object, and
 * onPreMigrate() clears FTS sync triggers before migrations run.
 */
package database;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import app.traced.database.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema description for nine tables: the statements that create and drop them, and the check that
 * an opened file matches them. Any column or index change must be made identically in createAllTables() and onValidateSchema().
 */
public final class AppDatabaseSchema extends RoomOpenDelegate {
   /**
    * Owning database implementation; only onOpen() reads it, to forward each opened connection.
    */
   public final AppDatabase_Impl database;

   /**
    * The 12 passed to super is the schema version. The third string is the legacy identity hash
    * that the RoomOpenDelegate base class also accepts.
    */
   public AppDatabaseSchema(AppDatabase_Impl database) {
      // The first string must stay equal to the identity_hash value written into room_master_table
      // in createAllTables(). Change both together or neither.
      super(12, "f69fbe2251d6b1460e91eff1162a2922", "bd117aa035669b41a977f40c53d93afa");
      this.database = database;
   }

   /**
    * Each index statement comes after the CREATE TABLE it refers to, because SQLite rejects an
    * index on a table that does not exist yet.
    */
   @Override
   public final void createAllTables(SQLiteConnection connection) {
      // IF NOT EXISTS lets createAllTables() run again over tables that already exist without failing. No table
      // declares a foreign key, so their order here does not matter.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `date_time` TEXT, `event_type` TEXT, `risk_rating` TEXT, `result_code` INTEGER, `sync_flag` INTEGER, `user_acknowledged` INTEGER NOT NULL, `indicator` TEXT, `screen_interactive` INTEGER NOT NULL, `key_guard_shown` INTEGER NOT NULL)");
      // Here risk_rating is INTEGER NOT NULL, while the event table's column of the same name is
      // nullable TEXT. The two tables are described separately and must not be unified.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Sync` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `apk_sha_hash` TEXT, `app_name` TEXT, `risk_rating` INTEGER NOT NULL, `app_version` TEXT)");
      // The primary key is the text column ml_versions, declared as a table constraint, so this
      // table has no AUTOINCREMENT id. Its two REAL columns reject NULL.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `MLSync` (`ml_versions` TEXT NOT NULL, `ml_live_version` TEXT, `ml_test_version` TEXT, `ml_live_gt_medium` REAL NOT NULL, `ml_test_gt_medium` REAL NOT NULL, PRIMARY KEY(`ml_versions`))");
      // The url column stays nullable even though a unique index covers it. SQLite treats NULLs as
      // distinct in a unique index, so several rows with a NULL url can coexist.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `blocking_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `customer_url` INTEGER)");
      // A second row with the same non-null url fails with a constraint error unless the inserting
      // statement carries its own conflict clause.
      SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_blocking_urls_url` ON `blocking_urls` (`url`)");
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `allowing_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `added_by_user_date_time` TEXT, `customer_url` INTEGER)");
      SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_allowing_urls_url` ON `allowing_urls` (`url`)");
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `blocking_domains` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `customer_url` INTEGER)");
      SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_blocking_domains_url` ON `blocking_domains` (`url`)");
      // No index is created for blocked_url, so the same url may appear in many rows.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `blocked_url` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time_utc` TEXT, `risk_rating` TEXT, `event_source` TEXT)");
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `scanned_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `result` TEXT)");
      SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_scanned_urls_url` ON `scanned_urls` (`url`)");
      // uuid is both NOT NULL and the primary key, so every row needs a caller-supplied uuid.
      // Nothing generates one here.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PolicyDocument` (`uuid` TEXT NOT NULL, `name` TEXT, `active` INTEGER NOT NULL, `version` TEXT, `read` INTEGER NOT NULL, `agreed` INTEGER NOT NULL, `read_datetime` TEXT, `agreed_datetime` TEXT, `link` TEXT, `date_created` TEXT, PRIMARY KEY(`uuid`))");
      // This bookkeeping table is created here but never dropped in dropAllTables().
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      // The fixed id of 42 with INSERT OR REPLACE keeps exactly one row. Running createAllTables()
      // again overwrites that row instead of adding a second.
      SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f69fbe2251d6b1460e91eff1162a2922')");
   }

   /**
    * Removes the nine entity tables. SQLite drops each table's indices along with it, so no DROP
    * INDEX is needed. IF EXISTS makes the call succeed even when some tables are already absent.
    */
   @Override
   public final void dropAllTables(SQLiteConnection connection) {
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `event`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Sync`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `MLSync`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `blocking_urls`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `allowing_urls`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `blocking_domains`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `blocked_url`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `scanned_urls`");
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PolicyDocument`");
   }

   /**
    * Left empty: no rows or extra objects are added after createAllTables() finishes.
    */
   @Override
   public final void onCreate(SQLiteConnection connection) {
   }

   /**
    * All open-time handling is delegated to the owning database object.
    */
   @Override
   public final void onOpen(SQLiteConnection connection) {
      this.database.onOpenConnection(connection);
   }

   /**
    * Left empty: nothing runs after migrations complete.
    */
   @Override
   public final void onPostMigrate(SQLiteConnection connection) {
   }

   /**
    * Runs before any migration step. The CREATE statements here declare only plain tables, no
    * virtual FTS tables.
    */
   @Override
   public final void onPreMigrate(SQLiteConnection connection) {
      DBUtil.dropFtsSyncTriggers(connection);
   }

   /**
    * Each table is described as a TableInfo of columns, foreign keys and indices, then compared
    * with equals() against the live schema. On the first mismatch the method returns a failed
    * result, and the tables after it are never read. A successful result requires all nine tables
    * to match, checked in the order event, Sync, MLSync, blocking_urls, allowing_urls,
    * blocking_domains, blocked_url, scanned_urls, PolicyDocument.
    */
   @Override
   public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
      // The capacity of 10 equals the number of columns in event. It only sizes the map and plays
      // no part in the comparison.
      HashMap _columnsEvent = new HashMap(10);
      // In these column descriptors, the second value is 1 only for each table's primary key
      // column. The boolean is true exactly for columns declared NOT NULL in createAllTables(). Keep both in
      // step with the CREATE statements.
      _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
      _columnsEvent.put("date_time", new TableInfo.Column("date_time", "TEXT", false, 0, null, 1));
      _columnsEvent.put("event_type", new TableInfo.Column("event_type", "TEXT", false, 0, null, 1));
      _columnsEvent.put("risk_rating", new TableInfo.Column("risk_rating", "TEXT", false, 0, null, 1));
      _columnsEvent.put("result_code", new TableInfo.Column("result_code", "INTEGER", false, 0, null, 1));
      _columnsEvent.put("sync_flag", new TableInfo.Column("sync_flag", "INTEGER", false, 0, null, 1));
      _columnsEvent.put("user_acknowledged", new TableInfo.Column("user_acknowledged", "INTEGER", true, 0, null, 1));
      _columnsEvent.put("indicator", new TableInfo.Column("indicator", "TEXT", false, 0, null, 1));
      _columnsEvent.put("screen_interactive", new TableInfo.Column("screen_interactive", "INTEGER", true, 0, null, 1));
      _columnsEvent.put("key_guard_shown", new TableInfo.Column("key_guard_shown", "INTEGER", true, 0, null, 1));
      // These empty sets state that event declares no foreign keys and no indices, as in its
      // CREATE statement.
      HashSet _foreignKeysEvent = new HashSet(0);
      HashSet _indicesEvent = new HashSet(0);
      TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
      // Reads the table's actual columns, foreign keys and indices from the opened file through
      // the connection.
      TableInfo _existingEvent = TableInfo.read(connection, "event");
      if (!_infoEvent.equals(_existingEvent)) {
         // The message names the table, then the entity class in parentheses, followed by the
         // expected and found descriptions separated by newlines. This makes a mismatch readable
         // in the error that results.
         return new RoomOpenDelegate.ValidationResult(false, "event(app.traced.database.entities.Event).\n Expected:\n" + _infoEvent + "\n Found:\n" + _existingEvent);
      } else {
         HashMap _columnsSync = new HashMap(5);
         _columnsSync.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
         _columnsSync.put("apk_sha_hash", new TableInfo.Column("apk_sha_hash", "TEXT", false, 0, null, 1));
         _columnsSync.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, 1));
         // This descriptor must say INTEGER and NOT NULL (true) to match Sync's CREATE statement,
         // unlike event's risk_rating descriptor, which says TEXT and nullable.
         _columnsSync.put("risk_rating", new TableInfo.Column("risk_rating", "INTEGER", true, 0, null, 1));
         _columnsSync.put("app_version", new TableInfo.Column("app_version", "TEXT", false, 0, null, 1));
         HashSet _foreignKeysSync = new HashSet(0);
         HashSet _indicesSync = new HashSet(0);
         TableInfo _infoSync = new TableInfo("Sync", _columnsSync, _foreignKeysSync, _indicesSync);
         TableInfo _existingSync = TableInfo.read(connection, "Sync");
         if (!_infoSync.equals(_existingSync)) {
            return new RoomOpenDelegate.ValidationResult(false, "Sync(app.traced.database.entities.Sync).\n Expected:\n" + _infoSync + "\n Found:\n" + _existingSync);
         } else {
            HashMap _columnsMLSync = new HashMap(5);
            // true together with primary-key position 1 mirrors ml_versions being TEXT NOT NULL
            // and the sole PRIMARY KEY column.
            _columnsMLSync.put("ml_versions", new TableInfo.Column("ml_versions", "TEXT", true, 1, null, 1));
            _columnsMLSync.put("ml_live_version", new TableInfo.Column("ml_live_version", "TEXT", false, 0, null, 1));
            _columnsMLSync.put("ml_test_version", new TableInfo.Column("ml_test_version", "TEXT", false, 0, null, 1));
            // Both REAL columns are marked true because their CREATE statement declares them NOT
            // NULL.
            _columnsMLSync.put("ml_live_gt_medium", new TableInfo.Column("ml_live_gt_medium", "REAL", true, 0, null, 1));
            _columnsMLSync.put("ml_test_gt_medium", new TableInfo.Column("ml_test_gt_medium", "REAL", true, 0, null, 1));
            HashSet _foreignKeysMLSync = new HashSet(0);
            HashSet _indicesMLSync = new HashSet(0);
            TableInfo _infoMLSync = new TableInfo("MLSync", _columnsMLSync, _foreignKeysMLSync, _indicesMLSync);
            TableInfo _existingMLSync = TableInfo.read(connection, "MLSync");
            if (!_infoMLSync.equals(_existingMLSync)) {
               return new RoomOpenDelegate.ValidationResult(false, "MLSync(app.traced.database.entities.MLSync).\n Expected:\n" + _infoMLSync + "\n Found:\n" + _existingMLSync);
            } else {
               HashMap _columnsBlockingUrls = new HashMap(4);
               _columnsBlockingUrls.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
               _columnsBlockingUrls.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
               _columnsBlockingUrls.put("added_date_time", new TableInfo.Column("added_date_time", "TEXT", false, 0, null, 1));
               _columnsBlockingUrls.put("customer_url", new TableInfo.Column("customer_url", "INTEGER", false, 0, null, 1));
               HashSet _foreignKeysBlockingUrls = new HashSet(0);
               // Sized for the single unique index on url.
               HashSet _indicesBlockingUrls = new HashSet(1);
               // The name, uniqueness flag, column list and ASC order must match the CREATE UNIQUE
               // INDEX for blocking_urls in createAllTables(), or validation fails.
               _indicesBlockingUrls.add(new TableInfo.Index("index_blocking_urls_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
               TableInfo _infoBlockingUrls = new TableInfo("blocking_urls", _columnsBlockingUrls, _foreignKeysBlockingUrls, _indicesBlockingUrls);
               TableInfo _existingBlockingUrls = TableInfo.read(connection, "blocking_urls");
               if (!_infoBlockingUrls.equals(_existingBlockingUrls)) {
                  return new RoomOpenDelegate.ValidationResult(false, "blocking_urls(app.traced.database.entities.WebBlockingURL).\n Expected:\n" + _infoBlockingUrls + "\n Found:\n" + _existingBlockingUrls);
               } else {
                  HashMap _columnsAllowingUrls = new HashMap(5);
                  _columnsAllowingUrls.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                  _columnsAllowingUrls.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                  _columnsAllowingUrls.put("added_date_time", new TableInfo.Column("added_date_time", "TEXT", false, 0, null, 1));
                  _columnsAllowingUrls.put("added_by_user_date_time", new TableInfo.Column("added_by_user_date_time", "TEXT", false, 0, null, 1));
                  _columnsAllowingUrls.put("customer_url", new TableInfo.Column("customer_url", "INTEGER", false, 0, null, 1));
                  HashSet _foreignKeysAllowingUrls = new HashSet(0);
                  HashSet _indicesAllowingUrls = new HashSet(1);
                  // Mirrors index_allowing_urls_url: a unique index on url alone, ascending.
                  _indicesAllowingUrls.add(new TableInfo.Index("index_allowing_urls_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                  TableInfo _infoAllowingUrls = new TableInfo("allowing_urls", _columnsAllowingUrls, _foreignKeysAllowingUrls, _indicesAllowingUrls);
                  TableInfo _existingAllowingUrls = TableInfo.read(connection, "allowing_urls");
                  if (!_infoAllowingUrls.equals(_existingAllowingUrls)) {
                     return new RoomOpenDelegate.ValidationResult(false, "allowing_urls(app.traced.database.entities.WebAllowingURL).\n Expected:\n" + _infoAllowingUrls + "\n Found:\n" + _existingAllowingUrls);
                  } else {
                     HashMap _columnsBlockingDomains = new HashMap(4);
                     _columnsBlockingDomains.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                     _columnsBlockingDomains.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                     _columnsBlockingDomains.put("added_date_time", new TableInfo.Column("added_date_time", "TEXT", false, 0, null, 1));
                     _columnsBlockingDomains.put("customer_url", new TableInfo.Column("customer_url", "INTEGER", false, 0, null, 1));
                     HashSet _foreignKeysBlockingDomains = new HashSet(0);
                     HashSet _indicesBlockingDomains = new HashSet(1);
                     // Mirrors index_blocking_domains_url: a unique index on url alone, ascending.
                     _indicesBlockingDomains.add(new TableInfo.Index("index_blocking_domains_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                     TableInfo _infoBlockingDomains = new TableInfo("blocking_domains", _columnsBlockingDomains, _foreignKeysBlockingDomains, _indicesBlockingDomains);
                     TableInfo _existingBlockingDomains = TableInfo.read(connection, "blocking_domains");
                     if (!_infoBlockingDomains.equals(_existingBlockingDomains)) {
                        return new RoomOpenDelegate.ValidationResult(false, "blocking_domains(app.traced.database.entities.WebBlockingDomain).\n Expected:\n" + _infoBlockingDomains + "\n Found:\n" + _existingBlockingDomains);
                     } else {
                        HashMap _columnsBlockedUrl = new HashMap(5);
                        _columnsBlockedUrl.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                        _columnsBlockedUrl.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                        _columnsBlockedUrl.put("added_date_time_utc", new TableInfo.Column("added_date_time_utc", "TEXT", false, 0, null, 1));
                        _columnsBlockedUrl.put("risk_rating", new TableInfo.Column("risk_rating", "TEXT", false, 0, null, 1));
                        _columnsBlockedUrl.put("event_source", new TableInfo.Column("event_source", "TEXT", false, 0, null, 1));
                        HashSet _foreignKeysBlockedUrl = new HashSet(0);
                        // An empty index set matches blocked_url, which has no CREATE INDEX.
                        HashSet _indicesBlockedUrl = new HashSet(0);
                        TableInfo _infoBlockedUrl = new TableInfo("blocked_url", _columnsBlockedUrl, _foreignKeysBlockedUrl, _indicesBlockedUrl);
                        TableInfo _existingBlockedUrl = TableInfo.read(connection, "blocked_url");
                        if (!_infoBlockedUrl.equals(_existingBlockedUrl)) {
                           return new RoomOpenDelegate.ValidationResult(false, "blocked_url(app.traced.database.entities.BlockedURL).\n Expected:\n" + _infoBlockedUrl + "\n Found:\n" + _existingBlockedUrl);
                        } else {
                           HashMap _columnsScannedUrls = new HashMap(4);
                           _columnsScannedUrls.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                           _columnsScannedUrls.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                           _columnsScannedUrls.put("added_date_time", new TableInfo.Column("added_date_time", "TEXT", false, 0, null, 1));
                           _columnsScannedUrls.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, 1));
                           HashSet _foreignKeysScannedUrls = new HashSet(0);
                           HashSet _indicesScannedUrls = new HashSet(1);
                           // Mirrors index_scanned_urls_url: a unique index on url alone,
                           // ascending.
                           _indicesScannedUrls.add(new TableInfo.Index("index_scanned_urls_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                           TableInfo _infoScannedUrls = new TableInfo("scanned_urls", _columnsScannedUrls, _foreignKeysScannedUrls, _indicesScannedUrls);
                           TableInfo _existingScannedUrls = TableInfo.read(connection, "scanned_urls");
                           if (!_infoScannedUrls.equals(_existingScannedUrls)) {
                              return new RoomOpenDelegate.ValidationResult(false, "scanned_urls(app.traced.database.entities.WebScannedURL).\n Expected:\n" + _infoScannedUrls + "\n Found:\n" + _existingScannedUrls);
                           } else {
                              HashMap _columnsPolicyDocument = new HashMap(10);
                              // The primary key here is a NOT NULL text column at position 1, not
                              // an integer id.
                              _columnsPolicyDocument.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                              _columnsPolicyDocument.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                              _columnsPolicyDocument.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
                              _columnsPolicyDocument.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
                              // read, active and agreed are the three NOT NULL INTEGER columns in
                              // PolicyDocument. Each descriptor must keep true.
                              _columnsPolicyDocument.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
                              _columnsPolicyDocument.put("agreed", new TableInfo.Column("agreed", "INTEGER", true, 0, null, 1));
                              _columnsPolicyDocument.put("read_datetime", new TableInfo.Column("read_datetime", "TEXT", false, 0, null, 1));
                              _columnsPolicyDocument.put("agreed_datetime", new TableInfo.Column("agreed_datetime", "TEXT", false, 0, null, 1));
                              _columnsPolicyDocument.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
                              _columnsPolicyDocument.put("date_created", new TableInfo.Column("date_created", "TEXT", false, 0, null, 1));
                              HashSet _foreignKeysPolicyDocument = new HashSet(0);
                              HashSet _indicesPolicyDocument = new HashSet(0);
                              TableInfo _infoPolicyDocument = new TableInfo("PolicyDocument", _columnsPolicyDocument, _foreignKeysPolicyDocument, _indicesPolicyDocument);
                              TableInfo _existingPolicyDocument = TableInfo.read(connection, "PolicyDocument");
                              // This is the only branch that yields a passing result, carrying a
                              // null message. It is reached only after all eight earlier tables
                              // have matched and PolicyDocument matches too.
                              return !_infoPolicyDocument.equals(_existingPolicyDocument) ? new RoomOpenDelegate.ValidationResult(false, "PolicyDocument(app.traced.database.entities.PolicyDocument).\n Expected:\n" + _infoPolicyDocument + "\n Found:\n" + _existingPolicyDocument) : new RoomOpenDelegate.ValidationResult(true, null);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
