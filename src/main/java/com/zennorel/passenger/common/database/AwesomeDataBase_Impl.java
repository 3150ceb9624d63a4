/*
 * Maps the AwesomeDataBase schema onto Room for three tables: account, cache_location and
 * recent_message. createOpenHelper gives Room a RoomOpenHelper whose delegate creates, drops,
 * validates and opens those tables. createInvalidationTracker names the same three tables so Room
 * can tell observers when they change. Each DAO getter builds its DAO lazily, once per database
 * object, and passes this database to it. clearAllTables empties all three tables off the main
 * thread and then compacts the file. The table definitions appear in createAllTables,
 * dropAllTables, onValidateSchema, clearAllTables and the tracker list, and they must stay alike
 * or validation fails on open.
 */
package com.zennorel.passenger.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennorel.passenger.ui.contact.dao.RecentMessageDao;
import com.zennorel.passenger.ui.contact.dao.RecentMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AwesomeDataBase_Impl extends AwesomeDataBase {
  /**
   * The DAO fields are volatile so that a DAO built under the lock by one thread is seen whole by
   * other threads reading it on the unlocked fast path.
   */
  private volatile AccountDao _accountDao;

  private volatile CacheLocationBeanDao _cacheLocationBeanDao;

  private volatile RecentMessageDao _recentMessageDao;

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because emptying every table and vacuuming can block
    // for a long time.
    super.assertNotMainThread();
    // Getting the writable database may open the file first, which runs the onOpen callback
    // defined in createOpenHelper before any delete.
    SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, on a
      // failure, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `account`");
      _db.execSQL("DELETE FROM `cache_location`");
      _db.execSQL("DELETE FROM `recent_message`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. On an exception the
      // deletes roll back, and the exception still propagates after the cleanup below.
      super.endTransaction();
      // A full WAL checkpoint moves logged changes into the main file so the VACUUM that follows
      // can reclaim the freed pages. The cursor is closed at once because only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller invoked
      // clearAllTables inside an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty. The tracker
    // watches only the three named tables, and writes to them notify observers registered with
    // Room.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account","cache_location","recent_message");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6 is handed to the delegate. RoomOpenHelper compares it with the version
    // stored in the file to decide whether onCreate or a migration runs. The first string after
    // the delegate is the same one written into room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // account is keyed by its account text. The unique index on that same column repeats the
        // key's uniqueness, but it is part of the expected schema, so removing it here alone would
        // fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`account` TEXT NOT NULL, `phone` TEXT, `code` TEXT, `token` TEXT, `socket` TEXT, `port` TEXT, `uid` TEXT, `avatar` TEXT, `member_code` TEXT, `lang` TEXT, `upload_url` TEXT, `level_icon` TEXT, `level_name` TEXT, PRIMARY KEY(`account`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_account_account` ON `account` (`account`)");
        // The AUTOINCREMENT id means ids of deleted rows are not handed out again. Numeric columns
        // are NOT NULL, while the text columns accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `full_name` TEXT, `uid` TEXT, `name` TEXT, `address` TEXT, `street` TEXT, `place_id` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `searchTime` INTEGER NOT NULL, `city_id` INTEGER NOT NULL, `source` INTEGER NOT NULL, `collect_name` TEXT, `collect_type` INTEGER NOT NULL, `collect_id` INTEGER NOT NULL, `pic_name` TEXT, `support` INTEGER NOT NULL, `isNew` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_message` (`order_id` TEXT NOT NULL, `driver_id` TEXT, `user_type` INTEGER NOT NULL, `type` INTEGER NOT NULL, `content_type` INTEGER NOT NULL, `content` TEXT, `create_time` INTEGER NOT NULL, `unread_msg_count` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `timezone` TEXT, `end_address` TEXT, `display_start_time` TEXT, `user_name` TEXT, `user_avatar` TEXT, `phone` TEXT, `draft_text` TEXT, PRIMARY KEY(`order_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_message_order_id` ON `recent_message` (`order_id`)");
        // room_master_table holds one fixed-id row. INSERT OR REPLACE keeps it a single row
        // carrying the identity string that RoomOpenHelper checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19ceb1b34acfc7bd0f82a73963e1be99')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drops succeed even when some tables are missing. Registered callbacks
        // then receive onDestructiveMigration on the emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `account`");
        _db.execSQL("DROP TABLE IF EXISTS `cache_location`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_message`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a newly created file, so each callback already finds the
        // tables in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before any user callback runs.
        // A callback that reads or writes through Room therefore already has an open database and
        // change tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration runs; this schema itself declares no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected Column records name, type, NOT NULL flag and primary-key position, which
        // is 1 for the single key column and 0 for the others. TableInfo.equals compares these
        // against what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(13);
        _columnsAccount.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, 1));
        _columnsAccount.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsAccount.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsAccount.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
        _columnsAccount.put("socket", new TableInfo.Column("socket", "TEXT", false, 0, null, 1));
        _columnsAccount.put("port", new TableInfo.Column("port", "TEXT", false, 0, null, 1));
        _columnsAccount.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsAccount.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsAccount.put("member_code", new TableInfo.Column("member_code", "TEXT", false, 0, null, 1));
        _columnsAccount.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, 1));
        _columnsAccount.put("upload_url", new TableInfo.Column("upload_url", "TEXT", false, 0, null, 1));
        _columnsAccount.put("level_icon", new TableInfo.Column("level_icon", "TEXT", false, 0, null, 1));
        _columnsAccount.put("level_name", new TableInfo.Column("level_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(1);
        _indicesAccount.add(new TableInfo.Index("index_account_account", true, Arrays.asList("account")));
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "account");
        // The first mismatch ends validation. It returns false with both the expected and the
        // found description, and later tables are not checked.
        if (!_infoAccount.equals(_existingAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "account(com.zennorel.passenger.common.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsCacheLocation = new HashMap<String, TableInfo.Column>(18);
        _columnsCacheLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCacheLocation.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("place_id", new TableInfo.Column("place_id", "TEXT", false, 0, null, 1));
        // latitude and longitude are expected NOT NULL, matching the REAL NOT NULL columns created
        // above. A file where they accept null fails this check.
        _columnsCacheLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsCacheLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsCacheLocation.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0, null, 1));
        _columnsCacheLocation.put("city_id", new TableInfo.Column("city_id", "INTEGER", true, 0, null, 1));
        _columnsCacheLocation.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
        _columnsCacheLocation.put("collect_name", new TableInfo.Column("collect_name", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("collect_type", new TableInfo.Column("collect_type", "INTEGER", true, 0, null, 1));
        _columnsCacheLocation.put("collect_id", new TableInfo.Column("collect_id", "INTEGER", true, 0, null, 1));
        _columnsCacheLocation.put("pic_name", new TableInfo.Column("pic_name", "TEXT", false, 0, null, 1));
        _columnsCacheLocation.put("support", new TableInfo.Column("support", "INTEGER", true, 0, null, 1));
        _columnsCacheLocation.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheLocation = new TableInfo("cache_location", _columnsCacheLocation, _foreignKeysCacheLocation, _indicesCacheLocation);
        final TableInfo _existingCacheLocation = TableInfo.read(_db, "cache_location");
        if (!_infoCacheLocation.equals(_existingCacheLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_location(com.zennorel.passenger.ui.home.model.google.CacheLocationBean).\n"
                  + " Expected:\n" + _infoCacheLocation + "\n"
                  + " Found:\n" + _existingCacheLocation);
        }
        // recent_message is keyed by order_id text. Its numeric columns, counts and times alike,
        // are NOT NULL, so rows store 0 rather than null for them.
        final HashMap<String, TableInfo.Column> _columnsRecentMessage = new HashMap<String, TableInfo.Column>(18);
        _columnsRecentMessage.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 1, null, 1));
        _columnsRecentMessage.put("driver_id", new TableInfo.Column("driver_id", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("unread_msg_count", new TableInfo.Column("unread_msg_count", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsRecentMessage.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("end_address", new TableInfo.Column("end_address", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("display_start_time", new TableInfo.Column("display_start_time", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsRecentMessage.put("draft_text", new TableInfo.Column("draft_text", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentMessage = new HashSet<TableInfo.Index>(1);
        // As with account, order_id carries both the primary key and a unique index, mirroring
        // createAllTables.
        _indicesRecentMessage.add(new TableInfo.Index("index_recent_message_order_id", true, Arrays.asList("order_id")));
        final TableInfo _infoRecentMessage = new TableInfo("recent_message", _columnsRecentMessage, _foreignKeysRecentMessage, _indicesRecentMessage);
        final TableInfo _existingRecentMessage = TableInfo.read(_db, "recent_message");
        if (!_infoRecentMessage.equals(_existingRecentMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_message(com.zennorel.passenger.ui.contact.persistence.RecentMessage).\n"
                  + " Expected:\n" + _infoRecentMessage + "\n"
                  + " Found:\n" + _existingRecentMessage);
        }
        // Reached only when all three tables match, so Room may go on to open the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "19ceb1b34acfc7bd0f82a73963e1be99", "2d92760456b5c2af0af2d4dc27a05920");
    // The helper is built from the context, file name and callback above. The factory held in
    // Room's configuration chooses the concrete SQLite implementation that runs them.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public AccountDao getAccountDao() {
    // Double-checked lazy creation: once built, the DAO comes back from the unlocked read.
    // Otherwise the lock on this database makes a racing caller reuse the first caller's instance
    // instead of building a second.
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  @Override
  public CacheLocationBeanDao getCacheLocationBeanDao() {
    // Same lazy pattern as getAccountDao, giving one CacheLocationBeanDao_Impl per database
    // object.
    if (_cacheLocationBeanDao != null) {
      return _cacheLocationBeanDao;
    } else {
      synchronized(this) {
        if(_cacheLocationBeanDao == null) {
          _cacheLocationBeanDao = new CacheLocationBeanDao_Impl(this);
        }
        return _cacheLocationBeanDao;
      }
    }
  }

  @Override
  public RecentMessageDao recentMessageDao() {
    // Same lazy pattern, giving one RecentMessageDao_Impl per database object, shared by all
    // callers.
    if (_recentMessageDao != null) {
      return _recentMessageDao;
    } else {
      synchronized(this) {
        if(_recentMessageDao == null) {
          _recentMessageDao = new RecentMessageDao_Impl(this);
        }
        return _recentMessageDao;
      }
    }
  }
}
