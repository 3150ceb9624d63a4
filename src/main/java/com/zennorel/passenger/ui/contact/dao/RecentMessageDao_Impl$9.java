package com.zennorel.passenger.ui.contact.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import java.util.concurrent.Callable;

/**
 * Standalone callable that maps the first row of the given query. Unlike searchRecentMessage, it
 * returns null rather than throwing when there are no rows.
 */
class RecentMessageDao_Impl$9 implements Callable<RecentMessage> {

  RoomSQLiteQuery query;
  RecentMessageDao_Impl daoImpl;
  @Override
  public RecentMessage call() throws Exception {
    // Uses the database owned by daoImpl. Both fields must be assigned before call runs.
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
      // Any rows after the first one are ignored.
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
        // Returning null is only acceptable for callers that allow a null result, such as a plain
        // Callable or Maybe. RxJava's Single rejects null values.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The pooled query is released on garbage collection rather than after each call, so repeated
   * calls can share it.
   */
  @Override
  protected void finalize() {
    query.release();
  }
}
