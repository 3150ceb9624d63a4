/*
 * Implements AccountDao on Room for the `account` table: insert writes one Account and replaces a
 * conflicting row, deleteAll empties the table, and getAccount reads back one row or null. Both
 * write paths follow the same order. Each asserts it is not inside a suspending transaction,
 * begins a transaction on __db, marks it successful only after the statement runs, and ends it in
 * finally, so an exception leaves nothing committed. The insert adapter and the delete statement
 * are built once in the constructor and reused on every call.
 */
package com.zennorel.passenger.common.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennorel.passenger.common.Account;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl implements AccountDao {
  // The database every statement runs against and whose transactions wrap both writes.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in createQuery fixes the bind indices 1 to 13 used in bind, so adding or
    // reordering a column means changing both together.
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, when a new row breaks a unique or primary-key constraint, the existing
        // row is deleted and the new one written, instead of the insert failing.
        return "INSERT OR REPLACE INTO `account` (`account`,`phone`,`code`,`token`,`socket`,`port`,`uid`,`avatar`,`member_code`,`lang`,`upload_url`,`level_icon`,`level_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // Each nullable string goes through bindNull, so the column is stored as SQL NULL rather
        // than null being passed to bindString.
        if (value.getAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccount());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToken());
        }
        if (value.getSocket() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSocket());
        }
        if (value.getPort() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPort());
        }
        if (value.getUid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUid());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatar());
        }
        if (value.getMemberCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMemberCode());
        }
        if (value.getLang() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLang());
        }
        // The last three columns are read from public fields, not getters.
        if (value.upload_url == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.upload_url);
        }
        if (value.level_icon == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.level_icon);
        }
        if (value.level_name == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.level_name);
        }
      }
    };
    // A shared statement, so the compiled DELETE is reused, and each acquire needs a matching
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete from account";
      }
    };
  }

  @Override
  public long insert(final Account account) {
    // Room's guard against running this blocking write inside a suspending transaction on the
    // current thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, which on a replace is the new row's id.
      long _result = __insertionAdapterOfAccount.insertAndReturnId(account);
      // Reached only if the insert did not throw; without this call endTransaction rolls the work
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement
    // returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Account getAccount() {
    // There is no ORDER BY, so when several rows exist, the row returned is whichever one SQLite
    // reads first.
    final String _sql = "select * from account LIMIT 1";
    // Takes zero bind arguments, and the pooled query object is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException if its column is missing, so a table lacking
      // any of these 13 columns fails here instead of returning partial data.
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfSocket = CursorUtil.getColumnIndexOrThrow(_cursor, "socket");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfMemberCode = CursorUtil.getColumnIndexOrThrow(_cursor, "member_code");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_url");
      final int _cursorIndexOfLevelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "level_icon");
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level_name");
      final Account _result;
      // An empty table makes moveToFirst return false, so the method returns null and callers must
      // handle having no stored account.
      if(_cursor.moveToFirst()) {
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        // The account column goes through the constructor and every other column is set
        // afterwards, with getString yielding null for an SQL NULL.
        _result = new Account(_tmpAccount);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
        final String _tmpSocket;
        _tmpSocket = _cursor.getString(_cursorIndexOfSocket);
        _result.setSocket(_tmpSocket);
        final String _tmpPort;
        _tmpPort = _cursor.getString(_cursorIndexOfPort);
        _result.setPort(_tmpPort);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpMemberCode;
        _tmpMemberCode = _cursor.getString(_cursorIndexOfMemberCode);
        _result.setMemberCode(_tmpMemberCode);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        _result.setLang(_tmpLang);
        _result.upload_url = _cursor.getString(_cursorIndexOfUploadUrl);
        _result.level_icon = _cursor.getString(_cursorIndexOfLevelIcon);
        _result.level_name = _cursor.getString(_cursorIndexOfLevelName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen on every path, including a thrown
      // column lookup.
      _cursor.close();
      _statement.release();
    }
  }
}
