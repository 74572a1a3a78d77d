package database;

import D2.g_2;
import D2.j_2;

import J6.J_2;

import P4.i_2;

import W1.h_2;

import app.traced.database.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema description for nine tables: the statements that create and drop them, and the check that
 * an opened file matches them. Any column or index change must be made identically in a() and v().
 */
public final class AppDatabaseSchema extends h_2 {
   public final AppDatabase_Impl database;

   public AppDatabaseSchema(AppDatabase_Impl database) {
      // The first string must stay equal to the identity_hash value written into room_master_table
      // in a(). Change both together or neither.
      super("f69fbe2251d6b1460e91eff1162a2922", 12, "bd08ae9035513ef0782adcade23329df");
      this.database = database;
   }

   @Override
   public final void a(I2.a_2 connection) {
      // IF NOT EXISTS lets a() run again over tables that already exist without failing. No table
      // declares a foreign key, so their order here does not matter.
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `date_time` TEXT, `event_type` TEXT, `risk_rating` TEXT, `result_code` INTEGER, `sync_flag` INTEGER, `user_acknowledged` INTEGER NOT NULL, `indicator` TEXT, `screen_interactive` INTEGER NOT NULL, `key_guard_shown` INTEGER NOT NULL)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `Sync` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `apk_sha_hash` TEXT, `app_name` TEXT, `risk_rating` INTEGER NOT NULL, `app_version` TEXT)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `MLSync` (`ml_versions` TEXT NOT NULL, `ml_live_version` TEXT, `ml_test_version` TEXT, `ml_live_gt_medium` REAL NOT NULL, `ml_test_gt_medium` REAL NOT NULL, PRIMARY KEY(`ml_versions`))");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `blocking_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `customer_url` INTEGER)");
      // Each unique index must come after the CREATE TABLE it refers to. SQLite allows any number
      // of NULL urls under a unique index, but a second row with the same non-null url is
      // rejected.
      i_2.f(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_blocking_urls_url` ON `blocking_urls` (`url`)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `allowing_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `added_by_user_date_time` TEXT, `customer_url` INTEGER)");
      i_2.f(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_allowing_urls_url` ON `allowing_urls` (`url`)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `blocking_domains` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `customer_url` INTEGER)");
      i_2.f(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_blocking_domains_url` ON `blocking_domains` (`url`)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `blocked_url` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time_utc` TEXT, `risk_rating` TEXT, `event_source` TEXT)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `scanned_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `added_date_time` TEXT, `result` TEXT)");
      i_2.f(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_scanned_urls_url` ON `scanned_urls` (`url`)");
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS `PolicyDocument` (`uuid` TEXT NOT NULL, `name` TEXT, `active` INTEGER NOT NULL, `version` TEXT, `read` INTEGER NOT NULL, `agreed` INTEGER NOT NULL, `read_datetime` TEXT, `agreed_datetime` TEXT, `link` TEXT, `date_created` TEXT, PRIMARY KEY(`uuid`))");
      // This bookkeeping table is created here but never dropped in c().
      i_2.f(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, overwriting the stored hash
      // instead of adding a second one.
      i_2.f(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f69fbe2251d6b1460e91eff1162a2922')");
   }

   @Override
   public final void c(I2.a_2 connection) {
      // Drops only the nine entity tables. Their indexes go with them, since SQLite drops a
      // table's indexes along with the table.
      i_2.f(connection, "DROP TABLE IF EXISTS `event`");
      i_2.f(connection, "DROP TABLE IF EXISTS `Sync`");
      i_2.f(connection, "DROP TABLE IF EXISTS `MLSync`");
      i_2.f(connection, "DROP TABLE IF EXISTS `blocking_urls`");
      i_2.f(connection, "DROP TABLE IF EXISTS `allowing_urls`");
      i_2.f(connection, "DROP TABLE IF EXISTS `blocking_domains`");
      i_2.f(connection, "DROP TABLE IF EXISTS `blocked_url`");
      i_2.f(connection, "DROP TABLE IF EXISTS `scanned_urls`");
      i_2.f(connection, "DROP TABLE IF EXISTS `PolicyDocument`");
   }

   @Override
   public final void r(I2.a_2 connection) {
   }

   @Override
   public final void s(I2.a_2 connection) {
      // The open connection is passed straight to the database object.
      this.database.p(connection);
   }

   @Override
   public final void t(I2.a_2 connection) {
   }

   @Override
   public final void u(I2.a_2 connection) {
      i_2.e(connection);
   }

   @Override
   public final J_2 v(I2.a_2 connection) {
      // Builds the expected description of each table and compares it with what the connection
      // reports. It stops at the first table that differs, so a failure message names only one
      // table even when several are wrong.
      HashMap _columnsEvent = new HashMap(10);
      // In these column descriptors, the second value is 1 only for each table's primary key
      // column. The boolean is true exactly for columns declared NOT NULL in a(). Keep both in
      // step with the CREATE statements.
      _columnsEvent.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
      _columnsEvent.put("date_time", new g_2("date_time", 0, "TEXT", 1, false, null));
      _columnsEvent.put("event_type", new g_2("event_type", 0, "TEXT", 1, false, null));
      _columnsEvent.put("risk_rating", new g_2("risk_rating", 0, "TEXT", 1, false, null));
      _columnsEvent.put("result_code", new g_2("result_code", 0, "INTEGER", 1, false, null));
      _columnsEvent.put("sync_flag", new g_2("sync_flag", 0, "INTEGER", 1, false, null));
      // user_acknowledged, screen_interactive and key_guard_shown are the NOT NULL columns of
      // event. The other seven allow NULL.
      _columnsEvent.put("user_acknowledged", new g_2("user_acknowledged", 0, "INTEGER", 1, true, null));
      _columnsEvent.put("indicator", new g_2("indicator", 0, "TEXT", 1, false, null));
      _columnsEvent.put("screen_interactive", new g_2("screen_interactive", 0, "INTEGER", 1, true, null));
      _columnsEvent.put("key_guard_shown", new g_2("key_guard_shown", 0, "INTEGER", 1, true, null));
      HashSet _foreignKeysEvent = new HashSet(0);
      HashSet _indicesEvent = new HashSet(0);
      j_2 _infoEvent = new j_2("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
      j_2 _existingEvent = U7.b_2.d0(connection, "event");
      // A mismatch returns false at once, and no later table is checked.
      if (!_infoEvent.equals(_existingEvent)) {
         // The message holds both descriptions, the expected first and then the found, so the
         // differing column or index can be read from it.
         return new J_2(false, "event(app.traced.database.entities.Event).\n Expected:\n" + _infoEvent + "\n Found:\n" + _existingEvent);
      } else {
         HashMap _columnsSync = new HashMap(5);
         _columnsSync.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
         _columnsSync.put("apk_sha_hash", new g_2("apk_sha_hash", 0, "TEXT", 1, false, null));
         _columnsSync.put("app_name", new g_2("app_name", 0, "TEXT", 1, false, null));
         // risk_rating is an INTEGER NOT NULL here, while the event table stores a column of the
         // same name as nullable TEXT.
         _columnsSync.put("risk_rating", new g_2("risk_rating", 0, "INTEGER", 1, true, null));
         _columnsSync.put("app_version", new g_2("app_version", 0, "TEXT", 1, false, null));
         HashSet _foreignKeysSync = new HashSet(0);
         HashSet _indicesSync = new HashSet(0);
         j_2 _infoSync = new j_2("Sync", _columnsSync, _foreignKeysSync, _indicesSync);
         j_2 _existingSync = U7.b_2.d0(connection, "Sync");
         if (!_infoSync.equals(_existingSync)) {
            return new J_2(false, "Sync(app.traced.database.entities.Sync).\n Expected:\n" + _infoSync + "\n Found:\n" + _existingSync);
         } else {
            HashMap _columnsMLSync = new HashMap(5);
            // MLSync has no autoincrement id. Its primary key is the NOT NULL text column
            // ml_versions.
            _columnsMLSync.put("ml_versions", new g_2("ml_versions", 1, "TEXT", 1, true, null));
            _columnsMLSync.put("ml_live_version", new g_2("ml_live_version", 0, "TEXT", 1, false, null));
            _columnsMLSync.put("ml_test_version", new g_2("ml_test_version", 0, "TEXT", 1, false, null));
            _columnsMLSync.put("ml_live_gt_medium", new g_2("ml_live_gt_medium", 0, "REAL", 1, true, null));
            _columnsMLSync.put("ml_test_gt_medium", new g_2("ml_test_gt_medium", 0, "REAL", 1, true, null));
            HashSet _foreignKeysMLSync = new HashSet(0);
            HashSet _indicesMLSync = new HashSet(0);
            j_2 _infoMLSync = new j_2("MLSync", _columnsMLSync, _foreignKeysMLSync, _indicesMLSync);
            j_2 _existingMLSync = U7.b_2.d0(connection, "MLSync");
            if (!_infoMLSync.equals(_existingMLSync)) {
               return new J_2(false, "MLSync(app.traced.database.entities.MLSync).\n Expected:\n" + _infoMLSync + "\n Found:\n" + _existingMLSync);
            } else {
               HashMap _columnsBlockingUrls = new HashMap(4);
               _columnsBlockingUrls.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
               _columnsBlockingUrls.put("url", new g_2("url", 0, "TEXT", 1, false, null));
               _columnsBlockingUrls.put("added_date_time", new g_2("added_date_time", 0, "TEXT", 1, false, null));
               _columnsBlockingUrls.put("customer_url", new g_2("customer_url", 0, "INTEGER", 1, false, null));
               HashSet _foreignKeysBlockingUrls = new HashSet(0);
               HashSet _indicesBlockingUrls = new HashSet(1);
               // The name, uniqueness flag, column list and ASC order must match the CREATE UNIQUE
               // INDEX for blocking_urls in a(), or validation fails.
               _indicesBlockingUrls.add(new D2.i_2("index_blocking_urls_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
               j_2 _infoBlockingUrls = new j_2("blocking_urls", _columnsBlockingUrls, _foreignKeysBlockingUrls, _indicesBlockingUrls);
               j_2 _existingBlockingUrls = U7.b_2.d0(connection, "blocking_urls");
               if (!_infoBlockingUrls.equals(_existingBlockingUrls)) {
                  return new J_2(false, "blocking_urls(app.traced.database.entities.WebBlockingURL).\n Expected:\n" + _infoBlockingUrls + "\n Found:\n" + _existingBlockingUrls);
               } else {
                  HashMap _columnsAllowingUrls = new HashMap(5);
                  _columnsAllowingUrls.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
                  _columnsAllowingUrls.put("url", new g_2("url", 0, "TEXT", 1, false, null));
                  _columnsAllowingUrls.put("added_date_time", new g_2("added_date_time", 0, "TEXT", 1, false, null));
                  _columnsAllowingUrls.put("added_by_user_date_time", new g_2("added_by_user_date_time", 0, "TEXT", 1, false, null));
                  _columnsAllowingUrls.put("customer_url", new g_2("customer_url", 0, "INTEGER", 1, false, null));
                  HashSet _foreignKeysAllowingUrls = new HashSet(0);
                  HashSet _indicesAllowingUrls = new HashSet(1);
                  _indicesAllowingUrls.add(new D2.i_2("index_allowing_urls_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                  j_2 _infoAllowingUrls = new j_2("allowing_urls", _columnsAllowingUrls, _foreignKeysAllowingUrls, _indicesAllowingUrls);
                  j_2 _existingAllowingUrls = U7.b_2.d0(connection, "allowing_urls");
                  if (!_infoAllowingUrls.equals(_existingAllowingUrls)) {
                     return new J_2(false, "allowing_urls(app.traced.database.entities.WebAllowingURL).\n Expected:\n" + _infoAllowingUrls + "\n Found:\n" + _existingAllowingUrls);
                  } else {
                     HashMap _columnsBlockingDomains = new HashMap(4);
                     _columnsBlockingDomains.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
                     _columnsBlockingDomains.put("url", new g_2("url", 0, "TEXT", 1, false, null));
                     _columnsBlockingDomains.put("added_date_time", new g_2("added_date_time", 0, "TEXT", 1, false, null));
                     _columnsBlockingDomains.put("customer_url", new g_2("customer_url", 0, "INTEGER", 1, false, null));
                     HashSet _foreignKeysBlockingDomains = new HashSet(0);
                     HashSet _indicesBlockingDomains = new HashSet(1);
                     _indicesBlockingDomains.add(new D2.i_2("index_blocking_domains_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                     j_2 _infoBlockingDomains = new j_2("blocking_domains", _columnsBlockingDomains, _foreignKeysBlockingDomains, _indicesBlockingDomains);
                     j_2 _existingBlockingDomains = U7.b_2.d0(connection, "blocking_domains");
                     if (!_infoBlockingDomains.equals(_existingBlockingDomains)) {
                        return new J_2(false, "blocking_domains(app.traced.database.entities.WebBlockingDomain).\n Expected:\n" + _infoBlockingDomains + "\n Found:\n" + _existingBlockingDomains);
                     } else {
                        HashMap _columnsBlockedUrl = new HashMap(5);
                        _columnsBlockedUrl.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
                        _columnsBlockedUrl.put("url", new g_2("url", 0, "TEXT", 1, false, null));
                        _columnsBlockedUrl.put("added_date_time_utc", new g_2("added_date_time_utc", 0, "TEXT", 1, false, null));
                        _columnsBlockedUrl.put("risk_rating", new g_2("risk_rating", 0, "TEXT", 1, false, null));
                        _columnsBlockedUrl.put("event_source", new g_2("event_source", 0, "TEXT", 1, false, null));
                        HashSet _foreignKeysBlockedUrl = new HashSet(0);
                        // blocked_url has no index, so the same url can be stored more than once,
                        // unlike blocking_urls and scanned_urls.
                        HashSet _indicesBlockedUrl = new HashSet(0);
                        j_2 _infoBlockedUrl = new j_2("blocked_url", _columnsBlockedUrl, _foreignKeysBlockedUrl, _indicesBlockedUrl);
                        j_2 _existingBlockedUrl = U7.b_2.d0(connection, "blocked_url");
                        if (!_infoBlockedUrl.equals(_existingBlockedUrl)) {
                           return new J_2(false, "blocked_url(app.traced.database.entities.BlockedURL).\n Expected:\n" + _infoBlockedUrl + "\n Found:\n" + _existingBlockedUrl);
                        } else {
                           HashMap _columnsScannedUrls = new HashMap(4);
                           _columnsScannedUrls.put("id", new g_2("id", 1, "INTEGER", 1, false, null));
                           _columnsScannedUrls.put("url", new g_2("url", 0, "TEXT", 1, false, null));
                           _columnsScannedUrls.put("added_date_time", new g_2("added_date_time", 0, "TEXT", 1, false, null));
                           _columnsScannedUrls.put("result", new g_2("result", 0, "TEXT", 1, false, null));
                           HashSet _foreignKeysScannedUrls = new HashSet(0);
                           HashSet _indicesScannedUrls = new HashSet(1);
                           _indicesScannedUrls.add(new D2.i_2("index_scanned_urls_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                           j_2 _infoScannedUrls = new j_2("scanned_urls", _columnsScannedUrls, _foreignKeysScannedUrls, _indicesScannedUrls);
                           j_2 _existingScannedUrls = U7.b_2.d0(connection, "scanned_urls");
                           if (!_infoScannedUrls.equals(_existingScannedUrls)) {
                              return new J_2(false, "scanned_urls(app.traced.database.entities.WebScannedURL).\n Expected:\n" + _infoScannedUrls + "\n Found:\n" + _existingScannedUrls);
                           } else {
                              HashMap _columnsPolicyDocument = new HashMap(10);
                              // PolicyDocument is keyed by a NOT NULL text uuid rather than an
                              // integer id.
                              _columnsPolicyDocument.put("uuid", new g_2("uuid", 1, "TEXT", 1, true, null));
                              _columnsPolicyDocument.put("name", new g_2("name", 0, "TEXT", 1, false, null));
                              _columnsPolicyDocument.put("active", new g_2("active", 0, "INTEGER", 1, true, null));
                              _columnsPolicyDocument.put("version", new g_2("version", 0, "TEXT", 1, false, null));
                              _columnsPolicyDocument.put("read", new g_2("read", 0, "INTEGER", 1, true, null));
                              _columnsPolicyDocument.put("agreed", new g_2("agreed", 0, "INTEGER", 1, true, null));
                              _columnsPolicyDocument.put("read_datetime", new g_2("read_datetime", 0, "TEXT", 1, false, null));
                              _columnsPolicyDocument.put("agreed_datetime", new g_2("agreed_datetime", 0, "TEXT", 1, false, null));
                              _columnsPolicyDocument.put("link", new g_2("link", 0, "TEXT", 1, false, null));
                              _columnsPolicyDocument.put("date_created", new g_2("date_created", 0, "TEXT", 1, false, null));
                              HashSet _foreignKeysPolicyDocument = new HashSet(0);
                              HashSet _indicesPolicyDocument = new HashSet(0);
                              j_2 _infoPolicyDocument = new j_2("PolicyDocument", _columnsPolicyDocument, _foreignKeysPolicyDocument, _indicesPolicyDocument);
                              j_2 _existingPolicyDocument = U7.b_2.d0(connection, "PolicyDocument");
                              // Success, with a null message, is returned only after all nine
                              // tables have matched.
                              return !_infoPolicyDocument.equals(_existingPolicyDocument) ? new J_2(false, "PolicyDocument(app.traced.database.entities.PolicyDocument).\n Expected:\n" + _infoPolicyDocument + "\n Found:\n" + _existingPolicyDocument) : new J_2(true, null);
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
