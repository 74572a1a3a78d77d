/*
 * Supplies the concrete database behind AppDatabase. It creates each DAO lazily, names the nine
 * tables that change tracking and clearing work on, and hands opening and schema work to
 * AppDatabaseSchema. Each DAO getter uses double-checked locking on this object: a lock-free read
 * of a volatile field, then a second check inside synchronized(this). That way one DAO is built
 * per database and shared by all threads. When a connection opens, the schema calls
 * onOpenConnection, which starts the invalidation tracker on that connection.
 */
package app.traced.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import database.AppDatabaseSchema;

import app.parsing.EntityInserter;
import app.parsing.EnumConverters;
import app.parsing.EntityUpdateAdapter;
import app.parsing.MultiFunctionHolder;
import app.parsing.MultiHandler;
import app.parsing.PolicyDocumentWriter;
import app.parsing.ResourceHolder;
import app.parsing.TaggedHolder;
import app.parsing.TaskContext;
import app.parsing.TypedHolder;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Despite the name, this is the cache for getWebBlockingDomainDao, and the DAO from
  // getPolicyDocumentDao is kept in _policyDocumentDao_1. Like every DAO field here it is
  // volatile, so a thread that sees it non-null also sees the object fully built.
  public volatile PolicyDocumentWriter _policyDocumentDao;

  public volatile EnumConverters _blockedUrlDao;

  public volatile TypedHolder _policyDocumentDao_1;

  public volatile MultiFunctionHolder _webBlockingUrlDao;

  public volatile TaggedHolder _syncDao;

  public volatile ResourceHolder _eventDao;

  public volatile TaskContext _mlSyncDao;

  public volatile MultiHandler _webAllowingUrlDao;

  @Override
  public final PolicyDocumentWriter getWebBlockingDomainDao() {
    // This is the fast path, with no lock once the DAO exists. The null check is repeated under
    // the lock because another thread may have built the DAO in between.
    if (_policyDocumentDao != null) {
      return _policyDocumentDao;
    } else {
      synchronized(this) {
        if(_policyDocumentDao == null) {
          // DAO wired with its adapters by hand
          final PolicyDocumentWriter _dao = new PolicyDocumentWriter();
          _dao.database = this;
          _dao.insertionAdapter = new EntityInserter(2);
          _dao.updateAdapter = new EntityUpdateAdapter(1);
          // The volatile field is written last, after database and both adapters are set, so a
          // thread on the fast path never gets a half-wired DAO.
          _policyDocumentDao = _dao;
        }
        return _policyDocumentDao;
      }
    }
  }

  @Override
  public final EnumConverters getBlockedUrlDao() {
    if (_blockedUrlDao != null) {
      return _blockedUrlDao;
    } else {
      synchronized(this) {
        if(_blockedUrlDao == null) {
          // DAO wired with its adapters by hand
          final EnumConverters _dao = new EnumConverters();
          _dao.database = this;
          // Unlike the writer DAO above, both adapters here are given the DAO itself.
          _dao.insertionAdapter = new EntityInserter(1, _dao);
          _dao.updateAdapter = new EntityUpdateAdapter(_dao);
          _blockedUrlDao = _dao;
        }
        return _blockedUrlDao;
      }
    }
  }

  @Override
  public final TypedHolder getPolicyDocumentDao() {
    if (_policyDocumentDao_1 != null) {
      return _policyDocumentDao_1;
    } else {
      synchronized(this) {
        if(_policyDocumentDao_1 == null) {
          // This getter and the five below pass the database to the DAO constructor instead of
          // setting its fields one by one.
          _policyDocumentDao_1 = new TypedHolder(this);
        }
        return _policyDocumentDao_1;
      }
    }
  }

  @Override
  public final MultiFunctionHolder getWebBlockingUrlDao() {
    if (_webBlockingUrlDao != null) {
      return _webBlockingUrlDao;
    } else {
      synchronized(this) {
        if(_webBlockingUrlDao == null) {
          _webBlockingUrlDao = new MultiFunctionHolder(this);
        }
        return _webBlockingUrlDao;
      }
    }
  }

  @Override
  public final TaggedHolder getSyncDao() {
    if (_syncDao != null) {
      return _syncDao;
    } else {
      synchronized(this) {
        if(_syncDao == null) {
          _syncDao = new TaggedHolder(this);
        }
        return _syncDao;
      }
    }
  }

  @Override
  public final ResourceHolder getEventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new ResourceHolder(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public final TaskContext getMlSyncDao() {
    if (_mlSyncDao != null) {
      return _mlSyncDao;
    } else {
      synchronized(this) {
        if(_mlSyncDao == null) {
          _mlSyncDao = new TaskContext(this);
        }
        return _mlSyncDao;
      }
    }
  }

  @Override
  public final MultiHandler getWebAllowingUrlDao() {
    if (_webAllowingUrlDao != null) {
      return _webAllowingUrlDao;
    } else {
      synchronized(this) {
        if(_webAllowingUrlDao == null) {
          _webAllowingUrlDao = new MultiHandler(this);
        }
        return _webAllowingUrlDao;
      }
    }
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty and only the plain tables
    // listed below are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers hear of changes only for these nine table names. A new table must be added here
    // and in clearAllTables to be tracked and cleared.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event","Sync","MLSync","blocking_urls","allowing_urls","blocking_domains","blocked_url","scanned_urls","PolicyDocument");
  }

  @Override
  protected final RoomOpenDelegate createOpenDelegate() {
    // AppDatabaseSchema receives this database so it can call onOpenConnection when a connection
    // opens.
    return new AppDatabaseSchema(this);
  }

  // Called by the schema when a connection opens; the tracker's init is protected in RoomDatabase.
  public final void onOpenConnection(final SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final void clearAllTables() {
    // Empties the same nine tables that the invalidation tracker watches.
    super.performClear(false, "event","Sync","MLSync","blocking_urls","allowing_urls","blocking_domains","blocked_url","scanned_urls","PolicyDocument");
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations, so schema changes rely on the migrations and destructive
    // fallback set in AppDatabase.getInstance.
    return new ArrayList<>();
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each of the eight DAO classes maps to an empty list, so Room expects no type converter for
    // any of them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    final List<Class<?>> _noConverters = Collections.emptyList();
    _typeConvertersMap.put(ResourceHolder.class, _noConverters);
    _typeConvertersMap.put(MultiFunctionHolder.class, _noConverters);
    _typeConvertersMap.put(TypedHolder.class, _noConverters);
    _typeConvertersMap.put(TaskContext.class, _noConverters);
    _typeConvertersMap.put(EnumConverters.class, _noConverters);
    _typeConvertersMap.put(TaggedHolder.class, _noConverters);
    _typeConvertersMap.put(MultiHandler.class, _noConverters);
    _typeConvertersMap.put(PolicyDocumentWriter.class, _noConverters);
    return _typeConvertersMap;
  }
}
