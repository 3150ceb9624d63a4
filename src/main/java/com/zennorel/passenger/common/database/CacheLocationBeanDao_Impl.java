/*
 * Stores and reads CacheLocationBean rows in the cache_location SQLite table through Room. The
 * constructor builds one statement holder each for insert, delete-by-id, update and wipe-all.
 * Every write method opens a transaction, runs its holder and marks success before ending it. The
 * three queries bind their arguments, read the cursor column by column into new CacheLocationBean
 * objects, and close the cursor and release the query in finally. Beans map to 18 columns in a
 * fixed order that the bind code and the read code both depend on.
 */
package com.zennorel.passenger.common.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennorel.passenger.ui.home.model.google.CacheLocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method asserts, before touching the database, that it is not running inside a
 * suspending transaction, so callers must use these methods from blocking code.
 */
public final class CacheLocationBeanDao_Impl implements CacheLocationBeanDao {
  /**
   * This database owns the transactions and statements used here; each adapter below is built
   * against it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement, so an insert never fails on a key clash but overwrites
   * the clashing row.
   */
  private final EntityInsertionAdapter<CacheLocationBean> __insertionAdapterOfCacheLocationBean;

  /**
   * Deletes by id only; the other fields of the bean passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<CacheLocationBean> __deletionAdapterOfCacheLocationBean;

  /**
   * Rewrites all 18 columns of the row whose id matches the bean's id.
   */
  private final EntityDeletionOrUpdateAdapter<CacheLocationBean> __updateAdapterOfCacheLocationBean;

  /**
   * A single reusable statement for wiping the table; it must be acquired before use and released
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The adapters only prepare their SQL when first used, so building this object does no database
   * work.
   */
  public CacheLocationBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list and the 18 placeholders must stay in the same order as the bind calls below;
    // adding a column means changing the SQL, both bind methods and all three readers.
    this.__insertionAdapterOfCacheLocationBean = new EntityInsertionAdapter<CacheLocationBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so a new bean with id 0 does not write a
        // row with key 0.
        return "INSERT OR REPLACE INTO `cache_location` (`id`,`full_name`,`uid`,`name`,`address`,`street`,`place_id`,`latitude`,`longitude`,`searchTime`,`city_id`,`source`,`collect_name`,`collect_type`,`collect_id`,`pic_name`,`support`,`isNew`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheLocationBean value) {
        // Slot 1 goes through nullif in the SQL; for example, getId() returning 0 stores NULL
        // there, while 7 stores 7.
        stmt.bindLong(1, value.getId());
        // Every String column is nullable here: a null field binds SQL NULL and reads back as
        // null.
        if (value.full_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.full_name);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.getAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddress());
        }
        if (value.street == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.street);
        }
        if (value.getPlace_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlace_id());
        }
        // Coordinates are stored as REAL with no range check; whatever doubles the bean holds are
        // written as they are.
        stmt.bindDouble(8, value.latitude);
        stmt.bindDouble(9, value.longitude);
        // searchTime is bound as a long and is the sort key used by getCacheList.
        stmt.bindLong(10, value.searchTime);
        stmt.bindLong(11, value.city_id);
        stmt.bindLong(12, value.source);
        if (value.getCollect_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCollect_name());
        }
        stmt.bindLong(14, value.getCollect_type());
        stmt.bindLong(15, value.getCollect_id());
        if (value.getPic_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPic_name());
        }
        // SQLite has no boolean type, so support and isNew are stored as 1 or 0 and read back as
        // true for any nonzero value.
        final int _tmp;
        _tmp = value.support ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
      }
    };
    // Room's delete handle returns how many rows changed, which the delete method passes back to
    // its caller.
    this.__deletionAdapterOfCacheLocationBean = new EntityDeletionOrUpdateAdapter<CacheLocationBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so a bean whose id is not in the table deletes nothing and yields 0.
        return "DELETE FROM `cache_location` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheLocationBean value) {
        // The id is the single placeholder; no other field is used.
        stmt.bindLong(1, value.getId());
      }
    };
    // An update whose id matches no row changes nothing and raises no error.
    this.__updateAdapterOfCacheLocationBean = new EntityDeletionOrUpdateAdapter<CacheLocationBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement instead of replacing a row, unlike
        // the insert, which replaces.
        return "UPDATE OR ABORT `cache_location` SET `id` = ?,`full_name` = ?,`uid` = ?,`name` = ?,`address` = ?,`street` = ?,`place_id` = ?,`latitude` = ?,`longitude` = ?,`searchTime` = ?,`city_id` = ?,`source` = ?,`collect_name` = ?,`collect_type` = ?,`collect_id` = ?,`pic_name` = ?,`support` = ?,`isNew` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheLocationBean value) {
        // The id is written back into itself in slot 1 and also used in the WHERE slot, so an
        // update cannot move a row to another key.
        stmt.bindLong(1, value.getId());
        if (value.full_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.full_name);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.getAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddress());
        }
        if (value.street == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.street);
        }
        if (value.getPlace_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlace_id());
        }
        stmt.bindDouble(8, value.latitude);
        stmt.bindDouble(9, value.longitude);
        stmt.bindLong(10, value.searchTime);
        stmt.bindLong(11, value.city_id);
        stmt.bindLong(12, value.source);
        if (value.getCollect_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCollect_name());
        }
        stmt.bindLong(14, value.getCollect_type());
        stmt.bindLong(15, value.getCollect_id());
        if (value.getPic_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPic_name());
        }
        final int _tmp;
        _tmp = value.support ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        // Slot 19 feeds the WHERE clause; it must be the same id as slot 1, or the row's key would
        // change.
        stmt.bindLong(19, value.getId());
      }
    };
    // The statement is shared and compiled once, so deleteAll must always release it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with no filter, for all uid values.
        final String _query = "Delete from cache_location";
        return _query;
      }
    };
  }

  /**
   * Returns the row id from the insert; for a bean with id 0 this is the key the database chose.
   */
  @Override
  public long insert(CacheLocationBean cacheLocationBean) {
    // Opening a transaction for a single statement keeps this method consistent with the batch
    // insert and lets it join any transaction the caller already holds.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, a clashing row is removed first, so the row id may differ from the one
      // the old row had.
      long _result = __insertionAdapterOfCacheLocationBean.insertAndReturnId(cacheLocationBean);
      // Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs whether or not the insert threw, so a failure rolls back instead of leaving the
      // transaction open.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction: if any row throws, none is kept. The returned ids
   * follow the list order.
   */
  @Override
  public List<Long> insert(List<? extends CacheLocationBean> cacheLocationBeanList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list inserts nothing and returns an empty list of ids.
      List<Long> _result = __insertionAdapterOfCacheLocationBean.insertAndReturnIdsList(cacheLocationBeanList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns 0 or 1, since the delete matches by id.
   */
  @Override
  public int delete(CacheLocationBean cacheLocationBean) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The running total is there only to hold the handle's count; with one bean it equals that
      // count.
      _total +=__deletionAdapterOfCacheLocationBean.handle(cacheLocationBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The changed-row count from the handle is discarded, so callers cannot tell whether a row
   * matched.
   */
  @Override
  public void update(CacheLocationBean cacheLocationBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint clash here throws out of the method, and the finally block then rolls the
      // transaction back.
      __updateAdapterOfCacheLocationBean.handle(cacheLocationBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the whole table in one transaction.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and given back only after it ends,
    // so it is held for the whole write.
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored; an empty table simply deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally lets the shared statement be used again even after a failed delete.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the first matching row or null; reads need no transaction.
   */
  @Override
  public CacheLocationBean getCollectedAddress(String uid, int collect_id, String name) {
    // AND binds tighter than OR, so this matches rows where (uid and collect_id both match) or
    // name matches. With no ORDER BY, which of several matching rows LIMIT 1 returns is left to
    // SQLite.
    final String _sql = "select * from cache_location where uid =? and collect_id =? or name=?  LIMIT 1";
    // The query object is taken from a shared pool sized for 3 arguments and must be released once
    // reading is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding NULL makes "uid = NULL" false for every row in SQL, so a null uid can only match
    // through the name test.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, collect_id);
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Reads do not open a transaction; the check still rejects calls made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory and null passes no cancellation signal, so the
    // query runs to completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name makes the read independent of the table's column order, but it
      // throws if a column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "searchTime");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfCollectName = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_name");
      final int _cursorIndexOfCollectType = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_type");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_id");
      final int _cursorIndexOfPicName = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_name");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final CacheLocationBean _result;
      // Only the first row is read; moveToFirst returns false on an empty result, which leads to
      // null.
      if(_cursor.moveToFirst()) {
        _result = new CacheLocationBean();
        final int _tmpId;
        // The id is read as an int although it is written with bindLong.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpFull_name;
        _tmpFull_name = _cursor.getString(_cursorIndexOfFullName);
        _result.full_name = _tmpFull_name;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.uid = _tmpUid;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmpName;
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        _result.street = _tmpStreet;
        final String _tmpPlace_id;
        _tmpPlace_id = _cursor.getString(_cursorIndexOfPlaceId);
        _result.setPlace_id(_tmpPlace_id);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.longitude = _tmpLongitude;
        final long _tmpSearchTime;
        _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
        _result.searchTime = _tmpSearchTime;
        final int _tmpCity_id;
        _tmpCity_id = _cursor.getInt(_cursorIndexOfCityId);
        _result.city_id = _tmpCity_id;
        final int _tmpSource;
        _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        _result.source = _tmpSource;
        final String _tmpCollect_name;
        _tmpCollect_name = _cursor.getString(_cursorIndexOfCollectName);
        _result.setCollect_name(_tmpCollect_name);
        final int _tmpCollect_type;
        _tmpCollect_type = _cursor.getInt(_cursorIndexOfCollectType);
        _result.setCollect_type(_tmpCollect_type);
        final int _tmpCollect_id;
        _tmpCollect_id = _cursor.getInt(_cursorIndexOfCollectId);
        _result.setCollect_id(_tmpCollect_id);
        final String _tmpPic_name;
        _tmpPic_name = _cursor.getString(_cursorIndexOfPicName);
        _result.setPic_name(_tmpPic_name);
        final boolean _tmpSupport;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSupport);
        // For example, a stored 1 gives true, 0 gives false and any other nonzero value also gives
        // true.
        _tmpSupport = _tmp != 0;
        _result.support = _tmpSupport;
        final boolean _tmpIsNew;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_1 != 0;
        _result.isNew = _tmpIsNew;
      } else {
        // Callers must handle null when no row matches.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool; both happen even if reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by uid and place_id together and returns it, or null when none matches.
   */
  @Override
  public CacheLocationBean getCacheLocationBean(String uid, String place_id) {
    // Both conditions must hold; LIMIT 1 with no ORDER BY leaves the choice among duplicates to
    // SQLite.
    final String _sql = "select * from cache_location where uid =? and place_id =?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null uid or place_id compares with "= NULL", which matches no row, so either argument
    // being null always returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (place_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, place_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "searchTime");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfCollectName = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_name");
      final int _cursorIndexOfCollectType = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_type");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_id");
      final int _cursorIndexOfPicName = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_name");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final CacheLocationBean _result;
      // An empty result skips the mapping and yields null.
      if(_cursor.moveToFirst()) {
        _result = new CacheLocationBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpFull_name;
        _tmpFull_name = _cursor.getString(_cursorIndexOfFullName);
        _result.full_name = _tmpFull_name;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.uid = _tmpUid;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmpName;
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        _result.street = _tmpStreet;
        final String _tmpPlace_id;
        _tmpPlace_id = _cursor.getString(_cursorIndexOfPlaceId);
        _result.setPlace_id(_tmpPlace_id);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.longitude = _tmpLongitude;
        final long _tmpSearchTime;
        _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
        _result.searchTime = _tmpSearchTime;
        final int _tmpCity_id;
        _tmpCity_id = _cursor.getInt(_cursorIndexOfCityId);
        _result.city_id = _tmpCity_id;
        final int _tmpSource;
        _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        _result.source = _tmpSource;
        final String _tmpCollect_name;
        _tmpCollect_name = _cursor.getString(_cursorIndexOfCollectName);
        _result.setCollect_name(_tmpCollect_name);
        final int _tmpCollect_type;
        _tmpCollect_type = _cursor.getInt(_cursorIndexOfCollectType);
        _result.setCollect_type(_tmpCollect_type);
        final int _tmpCollect_id;
        _tmpCollect_id = _cursor.getInt(_cursorIndexOfCollectId);
        _result.setCollect_id(_tmpCollect_id);
        final String _tmpPic_name;
        _tmpPic_name = _cursor.getString(_cursorIndexOfPicName);
        _result.setPic_name(_tmpPic_name);
        final boolean _tmpSupport;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSupport);
        _tmpSupport = _tmp != 0;
        _result.support = _tmpSupport;
        final boolean _tmpIsNew;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_1 != 0;
        _result.isNew = _tmpIsNew;
      } else {
        // Null here means that this uid and place_id pair is not cached.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row for the uid, newest first; the result is never null.
   */
  @Override
  public List<CacheLocationBean> getCacheList(String uid) {
    // DESC on searchTime puts the largest value first; for example, rows with 300, 100 and 200
    // come back as 300, 200, 100.
    final String _sql = "select * from cache_location where uid =? order by searchTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid matches nothing, so the method returns an empty list rather than every row.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "searchTime");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfCollectName = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_name");
      final int _cursorIndexOfCollectType = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_type");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_id");
      final int _cursorIndexOfPicName = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_name");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      // Sizing the list from getCount avoids regrowing it while rows are added; a count of 0 gives
      // an empty list.
      final List<CacheLocationBean> _result = new ArrayList<CacheLocationBean>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited exactly once.
      while(_cursor.moveToNext()) {
        final CacheLocationBean _item;
        _item = new CacheLocationBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFull_name;
        _tmpFull_name = _cursor.getString(_cursorIndexOfFullName);
        _item.full_name = _tmpFull_name;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        _item.street = _tmpStreet;
        final String _tmpPlace_id;
        _tmpPlace_id = _cursor.getString(_cursorIndexOfPlaceId);
        _item.setPlace_id(_tmpPlace_id);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final long _tmpSearchTime;
        _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
        _item.searchTime = _tmpSearchTime;
        final int _tmpCity_id;
        _tmpCity_id = _cursor.getInt(_cursorIndexOfCityId);
        _item.city_id = _tmpCity_id;
        final int _tmpSource;
        _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        _item.source = _tmpSource;
        final String _tmpCollect_name;
        _tmpCollect_name = _cursor.getString(_cursorIndexOfCollectName);
        _item.setCollect_name(_tmpCollect_name);
        final int _tmpCollect_type;
        _tmpCollect_type = _cursor.getInt(_cursorIndexOfCollectType);
        _item.setCollect_type(_tmpCollect_type);
        final int _tmpCollect_id;
        _tmpCollect_id = _cursor.getInt(_cursorIndexOfCollectId);
        _item.setCollect_id(_tmpCollect_id);
        final String _tmpPic_name;
        _tmpPic_name = _cursor.getString(_cursorIndexOfPicName);
        _item.setPic_name(_tmpPic_name);
        final boolean _tmpSupport;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSupport);
        // Same rule as the single-row readers: any nonzero value maps to true.
        _tmpSupport = _tmp != 0;
        _item.support = _tmpSupport;
        final boolean _tmpIsNew;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_1 != 0;
        _item.isNew = _tmpIsNew;
        _result.add(_item);
      }
      // The list keeps the cursor order, so it keeps the SQL sort order too.
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws partway through.
      _cursor.close();
      _statement.release();
    }
  }
}
