/*
 * Implements the three-table history database on Room. It creates and drops the SearchHistory,
 * NavigationStr and VideoList tables, and after a migration it checks the schema on disk against
 * the expected one. It also registers those tables for change tracking and hands out DAOs that are
 * built lazily. createOpenHelper wires these callbacks into the SQLite helper taken from the
 * configuration. clearAllTables empties all three tables in one transaction and then compacts the
 * file.
 */
package com.alretra.learnenglish.repository.db;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class HistoryDatabase_Impl extends HistoryDatabase {
  /**
   * These fields are volatile so that the unlocked null check in each accessor sees a DAO only
   * after it is fully constructed; the other two DAO fields follow the same rule.
   */
  private volatile SearchDao _searchDao;

  private volatile NavigationStrDao _navigationStrDao;

  private volatile VideoListDao _videoListDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the Delegate is the schema version. The two hash strings after the delegate
    // are the identity hashes that RoomOpenHelper compares with the hash stored in
    // room_master_table when the file opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // text is the primary key, so there is one row per distinct search string, and neither
        // column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`text` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`text`))");
        // NavigationStr and VideoList have the same shape: an integer id key and a nullable info
        // string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NavigationStr` (`id` INTEGER NOT NULL, `info` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoList` (`id` INTEGER NOT NULL, `info` TEXT, PRIMARY KEY(`id`))");
        // This writes the schema identity hash into room_master_table. INSERT OR REPLACE on a
        // fixed id keeps that table at a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6716b08e9406773e5e27fa0caee4cf6e\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `NavigationStr`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoList`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mCallbacks is null-checked before use, and each registered callback then receives the
        // new database in list order.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database is stored and its change tracking is set up before the callbacks run, so
        // the callbacks get a database whose invalidation tracking is already in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // For each table, this builds the expected TableInfo and compares it with what
        // TableInfo.read finds in the file. Any difference in columns, types, not-null flags, key
        // positions, foreign keys or indices throws IllegalStateException and stops the open.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSearchHistory = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        // The Column arguments are name, type, not-null and primary-key position: text is key
        // column 1, while time has position 0, which places it outside the key.
        _columnsSearchHistory.put("text", new android.arch.persistence.room.util.TableInfo.Column("text", "TEXT", true, 1));
        _columnsSearchHistory.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSearchHistory = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoSearchHistory = new android.arch.persistence.room.util.TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final android.arch.persistence.room.util.TableInfo _existingSearchHistory = android.arch.persistence.room.util.TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle SearchHistory(com.alretra.learnenglish.bean.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsNavigationStr = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsNavigationStr.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        // Here the not-null argument is false, which matches the plain TEXT info column declared
        // in createAllTables.
        _columnsNavigationStr.put("info", new android.arch.persistence.room.util.TableInfo.Column("info", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysNavigationStr = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesNavigationStr = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoNavigationStr = new android.arch.persistence.room.util.TableInfo("NavigationStr", _columnsNavigationStr, _foreignKeysNavigationStr, _indicesNavigationStr);
        final android.arch.persistence.room.util.TableInfo _existingNavigationStr = android.arch.persistence.room.util.TableInfo.read(_db, "NavigationStr");
        if (! _infoNavigationStr.equals(_existingNavigationStr)) {
          throw new IllegalStateException("Migration didn't properly handle NavigationStr(com.alretra.learnenglish.repository.db.bean.NavigationStr).\n"
                  + " Expected:\n" + _infoNavigationStr + "\n"
                  + " Found:\n" + _existingNavigationStr);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsVideoList = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsVideoList.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoList.put("info", new android.arch.persistence.room.util.TableInfo.Column("info", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysVideoList = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesVideoList = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoVideoList = new android.arch.persistence.room.util.TableInfo("VideoList", _columnsVideoList, _foreignKeysVideoList, _indicesVideoList);
        final android.arch.persistence.room.util.TableInfo _existingVideoList = android.arch.persistence.room.util.TableInfo.read(_db, "VideoList");
        if (! _infoVideoList.equals(_existingVideoList)) {
          throw new IllegalStateException("Migration didn't properly handle VideoList(com.alretra.learnenglish.repository.db.bean.VideoList).\n"
                  + " Expected:\n" + _infoVideoList + "\n"
                  + " Found:\n" + _existingVideoList);
        }
      }
    }, "6716b08e9406773e5e27fa0caee4cf6e", "2d9fe530cf2a1a0cbafa67a3dcafec70");
    // The helper takes the configured database name and the callbacks in _openCallback; the
    // factory from the configuration supplies the concrete SQLite helper.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables are reported to observers, such as the Flowable query in
    // SearchDao_Impl.
    return new InvalidationTracker(this, "SearchHistory","NavigationStr","VideoList");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together; if one throws, none of them is committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SearchHistory`");
      _db.execSQL("DELETE FROM `NavigationStr`");
      _db.execSQL("DELETE FROM `VideoList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while one is still open on
      // this connection, for example an outer transaction that wraps this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SearchDao searchDao() {
    // This is the fast path without a lock once the DAO exists. The synchronized block checks
    // again, so two racing threads still create only one SearchDao_Impl.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }

  @Override
  public NavigationStrDao navigationDao() {
    // Uses the same double-checked creation as searchDao, here for NavigationStrDao_Impl.
    if (_navigationStrDao != null) {
      return _navigationStrDao;
    } else {
      synchronized(this) {
        if(_navigationStrDao == null) {
          _navigationStrDao = new NavigationStrDao_Impl(this);
        }
        return _navigationStrDao;
      }
    }
  }

  @Override
  public VideoListDao videoListDao() {
    if (_videoListDao != null) {
      return _videoListDao;
    } else {
      synchronized(this) {
        if(_videoListDao == null) {
          _videoListDao = new VideoListDao_Impl(this);
        }
        return _videoListDao;
      }
    }
  }
}
