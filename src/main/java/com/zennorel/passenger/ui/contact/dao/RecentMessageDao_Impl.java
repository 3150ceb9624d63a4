/*
 * Stores and reads RecentMessage rows in the SQLite table recent_message through Room. The
 * constructor builds four reusable statement holders on the one RoomDatabase: an
 * insert-or-replace, a delete and an update that both match on order_id, and a delete of every
 * row. Each write method runs one of them inside a transaction that commits only if the statement
 * finishes without throwing. Each read method takes a pooled RoomSQLiteQuery when it is called and
 * wraps the cursor reading in a Callable that RxJava runs on subscription, copying all eighteen
 * columns into a new RecentMessage per row. The two static callables repeat the list and first-row
 * mapping for a query and a DAO that the caller assigns to their fields before call().
 */
package com.zennorel.passenger.ui.contact.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements RecentMessageDao on top of a single RoomDatabase. The statement holders are final and
 * are created once in the constructor, so every call to a write method reuses the same adapter
 * rather than building new SQL text.
 */
public final class RecentMessageDao_Impl implements RecentMessageDao {
  /**
   * Package-private rather than private so that the static nested callables can reach it as
   * daoImpl.database; they have no other route to the database.
   */
  final RoomDatabase database;

  /**
   * Holds the INSERT OR REPLACE statement used by insertRecentMessage; the adapter binds one
   * RecentMessage per execution.
   */
  private final EntityInsertionAdapter<RecentMessage> __insertionAdapterOfRecentMessage;

  /**
   * Holds the DELETE statement used by deleteRecentMessage. Only the entity's order_id is read
   * when binding; every other field is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RecentMessage> __deletionAdapterOfRecentMessage;

  /**
   * Holds the full-row UPDATE used by updateRecentMessage, matched by order_id.
   */
  private final EntityDeletionOrUpdateAdapter<RecentMessage> __updateAdapterOfRecentMessage;

  /**
   * Statement for deleteAll; it has to be taken with acquire() and given back with release()
   * around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and the shared statement. No SQL runs here; each statement is first
   * executed when the matching DAO method is called.
   */
  public RecentMessageDao_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfRecentMessage = new EntityInsertionAdapter<RecentMessage>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row breaking a uniqueness constraint is removed and the new row
        // is written, so inserting a message whose key already exists overwrites it rather than
        // failing. The 18 placeholders follow the column list order, which bind() must match index
        // for index.
        return "INSERT OR REPLACE INTO `recent_message` (`order_id`,`driver_id`,`user_type`,`type`,`content_type`,`content`,`create_time`,`unread_msg_count`,`is_read`,`seq`,`start_time`,`timezone`,`end_address`,`display_start_time`,`user_name`,`user_avatar`,`phone`,`draft_text`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentMessage value) {
        if (value.getOrder_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrder_id());
        }
        if (value.getDriver_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDriver_id());
        }
        // user_type, type and content_type are int values widened to long by bindLong; SQLite
        // stores them as INTEGER either way.
        stmt.bindLong(3, value.getUser_type());
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getContent_type());
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        // create_time is the column that getAllRecentMessages sorts on in descending order, so the
        // value written here decides where the row appears in that list.
        stmt.bindLong(7, value.getCreate_time());
        // unread_msg_count is the value that observeAllRecentMessages filters on. Writing 0 here
        // removes the row from that stream, and any positive number adds it.
        stmt.bindLong(8, value.getUnread_msg_count());
        stmt.bindLong(9, value.getIs_read());
        stmt.bindLong(10, value.getSeq());
        stmt.bindLong(11, value.getStart_time());
        if (value.getTimezone() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTimezone());
        }
        if (value.getEnd_address() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEnd_address());
        }
        if (value.getDisplay_start_time() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDisplay_start_time());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUser_name());
        }
        if (value.getUser_avatar() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUser_avatar());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhone());
        }
        if (value.getDraft_text() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDraft_text());
        }
      }
    };
    this.__deletionAdapterOfRecentMessage = new EntityDeletionOrUpdateAdapter<RecentMessage>(database) {
      @Override
      public String createQuery() {
        // Rows are matched on order_id alone. If the entity's order_id is null, the comparison
        // order_id = NULL is never true in SQL, so no row is deleted and the count is 0.
        return "DELETE FROM `recent_message` WHERE `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentMessage value) {
        if (value.getOrder_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrder_id());
        }
      }
    };
    this.__updateAdapterOfRecentMessage = new EntityDeletionOrUpdateAdapter<RecentMessage>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and throw, which skips
        // setTransactionSuccessful in updateRecentMessage and rolls the transaction back. The SET
        // list has the same column order as the insert, followed by a 19th parameter for the WHERE
        // clause.
        return "UPDATE OR ABORT `recent_message` SET `order_id` = ?,`driver_id` = ?,`user_type` = ?,`type` = ?,`content_type` = ?,`content` = ?,`create_time` = ?,`unread_msg_count` = ?,`is_read` = ?,`seq` = ?,`start_time` = ?,`timezone` = ?,`end_address` = ?,`display_start_time` = ?,`user_name` = ?,`user_avatar` = ?,`phone` = ?,`draft_text` = ? WHERE `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentMessage value) {
        if (value.getOrder_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrder_id());
        }
        if (value.getDriver_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDriver_id());
        }
        stmt.bindLong(3, value.getUser_type());
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getContent_type());
        if (value.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContent());
        }
        stmt.bindLong(7, value.getCreate_time());
        stmt.bindLong(8, value.getUnread_msg_count());
        stmt.bindLong(9, value.getIs_read());
        stmt.bindLong(10, value.getSeq());
        stmt.bindLong(11, value.getStart_time());
        if (value.getTimezone() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTimezone());
        }
        if (value.getEnd_address() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEnd_address());
        }
        if (value.getDisplay_start_time() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDisplay_start_time());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUser_name());
        }
        if (value.getUser_avatar() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUser_avatar());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhone());
        }
        if (value.getDraft_text() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDraft_text());
        }
        // order_id is bound both as the new value (index 1) and as the WHERE key (index 19). The
        // matched row therefore keeps its key, and this method cannot move a row to a different
        // order_id.
        if (value.getOrder_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOrder_id());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in recent_message. The table itself stays
        // in place.
        final String _query = "Delete from recent_message";
        return _query;
      }
    };
  }

  @Override
  public long insertRecentMessage(RecentMessage recentMessage) {
    // Room's guard against running this blocking call inside a suspending transaction; it runs
    // before any transaction is opened.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfRecentMessage.insertAndReturnId(recentMessage);
      // Reached only if the insert did not throw. Without this call, endTransaction would roll the
      // insert back.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike. When setTransactionSuccessful was skipped, this
      // commits nothing.
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteRecentMessage(RecentMessage recentMessage) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The adapter's handle() returns the affected-row count for one entity. With a single
      // argument, _total is just that count, for example 0 + 1 = 1.
      int _total = 0;
      _total +=__deletionAdapterOfRecentMessage.handle(recentMessage);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int updateRecentMessage(RecentMessage recentMessage) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      int _total = 0;
      // If the update throws, for example when OR ABORT meets a constraint conflict, the next line
      // is skipped and the change is rolled back.
      _total +=__updateAdapterOfRecentMessage.handle(recentMessage);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction in the finally block. This keeps it from being handed to another caller while
    // it may still be running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    this.database.beginTransaction();
    try {
      // The deleted-row count from executeUpdateDelete is discarded because the method returns
      // void.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<RecentMessage>> getAllRecentMessages() {
    // Sorts descending by create_time. For example, rows with create_time 100, 300 and 200 come
    // back in the order 300, 200, 100. Rows with equal times have no defined relative order.
    final String _sql = "select * from recent_message  order by create_time desc";
    // Takes a query object from Room's pool with 0 bind arguments; it is returned to the pool in
    // finalize() below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the work until subscription. A failure inside call(), such as a missing
    // column, reaches the subscriber as onError rather than being thrown from this method.
    return Single.fromCallable(new Callable<List<RecentMessage>>() {
      @Override
      public List<RecentMessage> call() throws Exception {
        // Runs the query on the database and returns a cursor over the result. The finally block
        // below closes the cursor on every path.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop, so the mapping does
          // not depend on the column order of SELECT *. Each lookup throws if its column is absent
          // from the result.
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msg_count");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
          final int _cursorIndexOfEndAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_address");
          final int _cursorIndexOfDisplayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "display_start_time");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDraftText = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_text");
          // Sizes the list to the row count so it does not have to grow while the rows are added.
          final List<RecentMessage> _result = new ArrayList<RecentMessage>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row. An empty table
          // gives an empty list, not an error.
          while(_cursor.moveToNext()) {
            final RecentMessage _item;
            _item = new RecentMessage();
            final String _tmpOrder_id;
            // getString returns null for a NULL column, so a NULL order_id comes back as a null
            // field rather than an exception.
            _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
            _item.setOrder_id(_tmpOrder_id);
            final String _tmpDriver_id;
            _tmpDriver_id = _cursor.getString(_cursorIndexOfDriverId);
            _item.setDriver_id(_tmpDriver_id);
            final int _tmpUser_type;
            // Integer columns are read with getInt and are stored in int fields, matching how they
            // were bound with bindLong on write.
            _tmpUser_type = _cursor.getInt(_cursorIndexOfUserType);
            _item.setUser_type(_tmpUser_type);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpContent_type;
            _tmpContent_type = _cursor.getInt(_cursorIndexOfContentType);
            _item.setContent_type(_tmpContent_type);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final long _tmpCreate_time;
            // create_time and start_time are read as long, matching the long getters used when
            // writing.
            _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreate_time(_tmpCreate_time);
            final int _tmpUnread_msg_count;
            _tmpUnread_msg_count = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
            _item.setUnread_msg_count(_tmpUnread_msg_count);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            _item.setIs_read(_tmpIs_read);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _item.setSeq(_tmpSeq);
            final long _tmpStart_time;
            _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
            _item.setStart_time(_tmpStart_time);
            final String _tmpTimezone;
            _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
            _item.setTimezone(_tmpTimezone);
            final String _tmpEnd_address;
            _tmpEnd_address = _cursor.getString(_cursorIndexOfEndAddress);
            _item.setEnd_address(_tmpEnd_address);
            final String _tmpDisplay_start_time;
            _tmpDisplay_start_time = _cursor.getString(_cursorIndexOfDisplayStartTime);
            _item.setDisplay_start_time(_tmpDisplay_start_time);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            _item.setUser_name(_tmpUser_name);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            _item.setUser_avatar(_tmpUser_avatar);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpDraft_text;
            _tmpDraft_text = _cursor.getString(_cursorIndexOfDraftText);
            _item.setDraft_text(_tmpDraft_text);
            // Each row becomes a new, separate RecentMessage, so changing one list element does
            // not affect the others or the database.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even when a getter or setter above throws, before the exception
          // reaches the Single's subscriber.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<RecentMessage> searchRecentMessage(String orderId) {
    // LIMIT 1 caps the result at one row, so only the first matching row is ever mapped.
    final String _sql = "select * from recent_message where order_id = ? LIMIT 1";
    // Takes a pooled query with room for one bind argument, index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, when the method is called, not at subscription. Every later
    // subscription searches for this same orderId. A null orderId becomes order_id = NULL, which
    // matches no row and so always ends in EmptyResultSetException.
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    return Single.fromCallable(new Callable<RecentMessage>() {
      @Override
      public RecentMessage call() throws Exception {
        // Runs the bound query each time the Single is subscribed; the cursor is closed in the
        // finally block below.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msg_count");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
          final int _cursorIndexOfEndAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_address");
          final int _cursorIndexOfDisplayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "display_start_time");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDraftText = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_text");
          final RecentMessage _result;
          // moveToFirst returns false when no row matched, and that is the only path that leaves
          // _result null.
          if(_cursor.moveToFirst()) {
            _result = new RecentMessage();
            final String _tmpOrder_id;
            _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
            _result.setOrder_id(_tmpOrder_id);
            final String _tmpDriver_id;
            _tmpDriver_id = _cursor.getString(_cursorIndexOfDriverId);
            _result.setDriver_id(_tmpDriver_id);
            final int _tmpUser_type;
            _tmpUser_type = _cursor.getInt(_cursorIndexOfUserType);
            _result.setUser_type(_tmpUser_type);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpContent_type;
            _tmpContent_type = _cursor.getInt(_cursorIndexOfContentType);
            _result.setContent_type(_tmpContent_type);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _result.setContent(_tmpContent);
            final long _tmpCreate_time;
            _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.setCreate_time(_tmpCreate_time);
            final int _tmpUnread_msg_count;
            _tmpUnread_msg_count = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
            _result.setUnread_msg_count(_tmpUnread_msg_count);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            _result.setIs_read(_tmpIs_read);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _result.setSeq(_tmpSeq);
            final long _tmpStart_time;
            _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
            _result.setStart_time(_tmpStart_time);
            final String _tmpTimezone;
            _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
            _result.setTimezone(_tmpTimezone);
            final String _tmpEnd_address;
            _tmpEnd_address = _cursor.getString(_cursorIndexOfEndAddress);
            _result.setEnd_address(_tmpEnd_address);
            final String _tmpDisplay_start_time;
            _tmpDisplay_start_time = _cursor.getString(_cursorIndexOfDisplayStartTime);
            _result.setDisplay_start_time(_tmpDisplay_start_time);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            _result.setUser_name(_tmpUser_name);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            _result.setUser_avatar(_tmpUser_avatar);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _result.setPhone(_tmpPhone);
            final String _tmpDraft_text;
            _tmpDraft_text = _cursor.getString(_cursorIndexOfDraftText);
            _result.setDraft_text(_tmpDraft_text);
          } else {
            _result = null;
          }
          // Throwing here turns a missing row into an onError for the subscriber, since the Single
          // cannot emit null. The message includes the SQL text from _statement.getSql().
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closes the cursor on the success path and on the exception path alike.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when the callable is collected, so repeated subscriptions
        // can keep reusing the bound argument.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<RecentMessage>> observeAllRecentMessages() {
    // Keeps only rows whose unread_msg_count is above zero. For example, rows with counts 0, 2 and
    // 5 give a list of the two rows with 2 and 5. There is no ORDER BY, so the list order is
    // whatever order SQLite returns.
    final String _sql = "select * from recent_message where  unread_msg_count > 0";
    // The query object is shared by every run of the callable below, including every re-run
    // triggered by an invalidation, until the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the recent_message table is watched, so changes to other tables do not trigger a new
    // emission; the query is not run inside a transaction.
    return RxRoom.createFlowable(database, new String[]{"recent_message"}, new Callable<List<RecentMessage>>() {
      @Override
      public List<RecentMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msg_count");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
          final int _cursorIndexOfEndAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_address");
          final int _cursorIndexOfDisplayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "display_start_time");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDraftText = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_text");
          // Capacity comes from the row count of this run; an empty result gives an empty list as
          // an emission, not an error.
          final List<RecentMessage> _result = new ArrayList<RecentMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentMessage _item;
            _item = new RecentMessage();
            final String _tmpOrder_id;
            _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
            _item.setOrder_id(_tmpOrder_id);
            final String _tmpDriver_id;
            _tmpDriver_id = _cursor.getString(_cursorIndexOfDriverId);
            _item.setDriver_id(_tmpDriver_id);
            final int _tmpUser_type;
            _tmpUser_type = _cursor.getInt(_cursorIndexOfUserType);
            _item.setUser_type(_tmpUser_type);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpContent_type;
            _tmpContent_type = _cursor.getInt(_cursorIndexOfContentType);
            _item.setContent_type(_tmpContent_type);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final long _tmpCreate_time;
            _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreate_time(_tmpCreate_time);
            final int _tmpUnread_msg_count;
            _tmpUnread_msg_count = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
            _item.setUnread_msg_count(_tmpUnread_msg_count);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            _item.setIs_read(_tmpIs_read);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _item.setSeq(_tmpSeq);
            final long _tmpStart_time;
            _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
            _item.setStart_time(_tmpStart_time);
            final String _tmpTimezone;
            _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
            _item.setTimezone(_tmpTimezone);
            final String _tmpEnd_address;
            _tmpEnd_address = _cursor.getString(_cursorIndexOfEndAddress);
            _item.setEnd_address(_tmpEnd_address);
            final String _tmpDisplay_start_time;
            _tmpDisplay_start_time = _cursor.getString(_cursorIndexOfDisplayStartTime);
            _item.setDisplay_start_time(_tmpDisplay_start_time);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            _item.setUser_name(_tmpUser_name);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            _item.setUser_avatar(_tmpUser_avatar);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpDraft_text;
            _tmpDraft_text = _cursor.getString(_cursorIndexOfDraftText);
            _item.setDraft_text(_tmpDraft_text);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed after each run; the next run after an invalidation opens a new cursor from the
          // same _statement.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps every row of an arbitrary query into a list of RecentMessage objects, using the same
   * column mapping as getAllRecentMessages. Both fields must be assigned before call(); the query
   * has to return all eighteen named columns, or the index lookups throw.
   */
  static class RecentMessageListCallable implements Callable<List<RecentMessage>> {

    /**
     * The query to run. It is released to Room's pool in finalize(), so it stays usable for as
     * many call() invocations as happen before the object is collected.
     */
    RoomSQLiteQuery query;
    /**
     * Used only to reach its database field; nothing else on the DAO is called.
     */
    RecentMessageDao_Impl daoImpl;
    @Override
    public List<RecentMessage> call() throws Exception {
      // The query runs against daoImpl.database, so the rows come from whatever database that DAO
      // was constructed with.
      final Cursor _cursor = DBUtil.query(daoImpl.database, query, false, null);
      try {
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
        final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msg_count");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
        final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
        final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
        final int _cursorIndexOfEndAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_address");
        final int _cursorIndexOfDisplayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "display_start_time");
        final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
        final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
        final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
        final int _cursorIndexOfDraftText = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_text");
        final List<RecentMessage> _result = new ArrayList<RecentMessage>(_cursor.getCount());
        // An empty result gives an empty list, just as in the instance methods above.
        while (_cursor.moveToNext()) {
          final RecentMessage _item;
          _item = new RecentMessage();
          final String _tmpOrder_id;
          _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
          _item.setOrder_id(_tmpOrder_id);
          final String _tmpDriver_id;
          _tmpDriver_id = _cursor.getString(_cursorIndexOfDriverId);
          _item.setDriver_id(_tmpDriver_id);
          final int _tmpUser_type;
          _tmpUser_type = _cursor.getInt(_cursorIndexOfUserType);
          _item.setUser_type(_tmpUser_type);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final int _tmpContent_type;
          _tmpContent_type = _cursor.getInt(_cursorIndexOfContentType);
          _item.setContent_type(_tmpContent_type);
          final String _tmpContent;
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
          _item.setContent(_tmpContent);
          final long _tmpCreate_time;
          _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreate_time(_tmpCreate_time);
          final int _tmpUnread_msg_count;
          _tmpUnread_msg_count = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
          _item.setUnread_msg_count(_tmpUnread_msg_count);
          final int _tmpIs_read;
          _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
          _item.setIs_read(_tmpIs_read);
          final int _tmpSeq;
          _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
          _item.setSeq(_tmpSeq);
          final long _tmpStart_time;
          _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
          _item.setStart_time(_tmpStart_time);
          final String _tmpTimezone;
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
          _item.setTimezone(_tmpTimezone);
          final String _tmpEnd_address;
          _tmpEnd_address = _cursor.getString(_cursorIndexOfEndAddress);
          _item.setEnd_address(_tmpEnd_address);
          final String _tmpDisplay_start_time;
          _tmpDisplay_start_time = _cursor.getString(_cursorIndexOfDisplayStartTime);
          _item.setDisplay_start_time(_tmpDisplay_start_time);
          final String _tmpUser_name;
          _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
          _item.setUser_name(_tmpUser_name);
          final String _tmpUser_avatar;
          _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
          _item.setUser_avatar(_tmpUser_avatar);
          final String _tmpPhone;
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
          _item.setPhone(_tmpPhone);
          final String _tmpDraft_text;
          _tmpDraft_text = _cursor.getString(_cursorIndexOfDraftText);
          _item.setDraft_text(_tmpDraft_text);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The cursor is closed whether the mapping completes or throws.
        _cursor.close();
      }
    }

    @Override
    protected void finalize() {
      // Gives the query back to Room's pool when this callable is garbage-collected, not after
      // each call().
      query.release();
    }
  }

  /**
   * Maps only the first row of an arbitrary query into a RecentMessage. Unlike
   * searchRecentMessage, it returns null rather than throwing when the query returns no rows.
   */
  static class FirstRecentMessageCallable implements Callable<RecentMessage> {

    RoomSQLiteQuery query;
    RecentMessageDao_Impl daoImpl;
    @Override
    public RecentMessage call() throws Exception {
      // Runs whatever SQL and bound arguments the caller placed in query; no LIMIT is added here,
      // so any rows after the first are read past and ignored.
      final Cursor _cursor = DBUtil.query(daoImpl.database, query, false, null);
      try {
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
        final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msg_count");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
        final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
        final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
        final int _cursorIndexOfEndAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_address");
        final int _cursorIndexOfDisplayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "display_start_time");
        final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
        final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
        final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
        final int _cursorIndexOfDraftText = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_text");
        final RecentMessage _result;
        // Only the first row is read, even when the query returns several.
        if(_cursor.moveToFirst()) {
          _result = new RecentMessage();
          final String _tmpOrder_id;
          _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
          _result.setOrder_id(_tmpOrder_id);
          final String _tmpDriver_id;
          _tmpDriver_id = _cursor.getString(_cursorIndexOfDriverId);
          _result.setDriver_id(_tmpDriver_id);
          final int _tmpUser_type;
          _tmpUser_type = _cursor.getInt(_cursorIndexOfUserType);
          _result.setUser_type(_tmpUser_type);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _result.setType(_tmpType);
          final int _tmpContent_type;
          _tmpContent_type = _cursor.getInt(_cursorIndexOfContentType);
          _result.setContent_type(_tmpContent_type);
          final String _tmpContent;
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
          _result.setContent(_tmpContent);
          final long _tmpCreate_time;
          _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
          _result.setCreate_time(_tmpCreate_time);
          final int _tmpUnread_msg_count;
          _tmpUnread_msg_count = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
          _result.setUnread_msg_count(_tmpUnread_msg_count);
          final int _tmpIs_read;
          _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
          _result.setIs_read(_tmpIs_read);
          final int _tmpSeq;
          _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
          _result.setSeq(_tmpSeq);
          final long _tmpStart_time;
          _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
          _result.setStart_time(_tmpStart_time);
          final String _tmpTimezone;
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
          _result.setTimezone(_tmpTimezone);
          final String _tmpEnd_address;
          _tmpEnd_address = _cursor.getString(_cursorIndexOfEndAddress);
          _result.setEnd_address(_tmpEnd_address);
          final String _tmpDisplay_start_time;
          _tmpDisplay_start_time = _cursor.getString(_cursorIndexOfDisplayStartTime);
          _result.setDisplay_start_time(_tmpDisplay_start_time);
          final String _tmpUser_name;
          _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
          _result.setUser_name(_tmpUser_name);
          final String _tmpUser_avatar;
          _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
          _result.setUser_avatar(_tmpUser_avatar);
          final String _tmpPhone;
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
          _result.setPhone(_tmpPhone);
          final String _tmpDraft_text;
          _tmpDraft_text = _cursor.getString(_cursorIndexOfDraftText);
          _result.setDraft_text(_tmpDraft_text);
        } else {
          // An empty result leaves _result null, and call() hands that null straight back to the
          // caller.
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }

    @Override
    protected void finalize() {
      // Same pool release as in RecentMessageListCallable, tied to garbage collection of this
      // callable rather than to the end of call().
      query.release();
    }
  }
}
