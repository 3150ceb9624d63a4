package com.zennorel.passenger.ui.contact.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Standalone callable that maps every row of the given query into a list of RecentMessage, in
 * cursor order. The query and daoImpl fields must be set before call runs.
 */
class RecentMessageDao_Impl$7 implements Callable<List<RecentMessage>> {

  RoomSQLiteQuery query;
  RecentMessageDao_Impl daoImpl;
  @Override
  public List<RecentMessage> call() throws Exception {
    // Reads through the database owned by daoImpl. A null daoImpl or query fails here, before any
    // cursor is opened.
    final Cursor _cursor = DBUtil.query(daoImpl.database, query, false, null);
    try {
      // Columns are resolved by name, so this works for any query that returns all eighteen
      // recent_message columns, whatever their order.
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
      // A query with no rows gives an empty list, never null.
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
      // The cursor is closed even if mapping throws partway through, so no cursor is leaked.
      _cursor.close();
    }
  }

  /**
   * The query is released back to the pool only when this object is collected, so it can be run
   * many times before that.
   */
  @Override
  protected void finalize() {
    query.release();
  }
}
