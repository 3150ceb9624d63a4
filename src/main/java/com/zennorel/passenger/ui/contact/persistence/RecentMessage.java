/*
 * Room entity with one row per order id that summarises the latest chat message for that order:
 * sender details, content and its type, unread count, draft text, read flag and trip details. Room
 * builds rows through the no-argument constructor and the setters, while copy() uses the full
 * constructor to clone every column. Equality and hashing depend only on order_id, so hash-based
 * collections hold at most one entry per order. The natural ordering puts the newest create_time
 * first. A display spannable can be cached on the object, but it is never stored in the table.
 */
package com.zennorel.passenger.ui.contact.persistence;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.zennorel.core.AwesomeQlyApplication;
import com.zennorel.core.util.UIUtil;
import com.zennorel.passenger.common.database.AwesomeDataBase;
import com.zennorel.passenger.ui.contact.view.AtPersonSpannableString;

/**
 * <p>最近一条消息</p>
 */
@Entity
public class RecentMessage implements Comparable<RecentMessage> {

    /**
     * Primary key, so a second row with the same order id conflicts with the existing one. It
     * defaults to an empty string and must stay non-null, because hashCode and equals call methods
     * on it without a null check.
     */
    @PrimaryKey
    @NonNull
    private
    @ColumnInfo
    String order_id = "";//订单ID
    @ColumnInfo
    private String driver_id;//司机id
    @ColumnInfo
    private int user_type;//发信人类型
    @ColumnInfo
    private int content_type;//消息类型
    @ColumnInfo
    private
    String content;  //消息内容
    @ColumnInfo
    private long create_time;//创建时间
    @ColumnInfo
    private
    int unread_msg_count;//未读消息数量
    @ColumnInfo
    private long start_time;//开始时间
    @ColumnInfo
    private String timezone;//时区
    @ColumnInfo
    private String end_address;//目的地
    @ColumnInfo
    private String display_start_time;  //开始时间格式化
    @ColumnInfo
    private String user_name;//司机/乘客 昵称
    @ColumnInfo
    private String user_avatar;//司机/乘客 头像
    @ColumnInfo
    private String phone;//手机号码
    @ColumnInfo
    private String draft_text;//草稿
    @ColumnInfo
    private int type;//历史消息：1，刚发送消息：2
    @ColumnInfo
    private int is_read;//是否已读  0：未读，1：已读
    @ColumnInfo
    private int seq;


    @Ignore
    private SpannableStringBuilder textSpannable;

    public RecentMessage(){

    }

    /**
     * The parameter order puts draft_text before phone and is_read before type, unlike the field
     * order, so positional callers must follow this signature rather than the field list.
     */
    @Ignore
    public RecentMessage(@NonNull String order_id, String driver_id, int user_type, int content_type, String content,
                         long create_time, int unread_msg_count, long start_time, String timezone, String end_address,
                         String display_start_time, String user_name, String user_avatar, String draft_text,
                         String phone, int is_read, int type, int seq) {
        this.order_id = order_id;
        this.driver_id = driver_id;
        this.user_type = user_type;
        this.content_type = content_type;
        this.content = content;
        this.create_time = create_time;
        this.unread_msg_count = unread_msg_count;
        this.start_time = start_time;
        this.timezone = timezone;
        this.end_address = end_address;
        this.display_start_time = display_start_time;
        this.user_name = user_name;
        this.user_avatar = user_avatar;
        this.draft_text = draft_text;
        this.phone = phone;
        this.is_read = is_read;
        this.type = type;
        this.seq = seq;
    }

    /**
     * Deletes every row of this table through the DAO of the database obtained from the UI
     * context; RecentMessage objects already in memory are not changed.
     */
    public static void clearDiskCache() {
        AwesomeDataBase.getInstance(UIUtil.getContext()).recentMessageDao().deleteAll();
    }


    /**
     * Clones the persisted columns field by field. The clone has no cached textSpannable, so
     * getRecentContentChar() on it rebuilds the text from content. It equals the original because
     * both share order_id.
     */
    public RecentMessage copy() {
        return new RecentMessage(order_id, driver_id, user_type, content_type, content, create_time, unread_msg_count, start_time
                , timezone, end_address, display_start_time, user_name, user_avatar, draft_text, phone, is_read, type, seq);
    }


    public String getContent() {
        return content;
    }

    public int getContent_type() {
        return content_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDisplay_start_time() {
        return display_start_time;
    }

    /**
     * Replaces a null draft with an empty string and keeps it, so callers never receive null and
     * later toString() output shows the draft as empty.
     */
    public String getDraft_text() {
        if (draft_text == null) {
            draft_text = "";
        }
        return draft_text;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getEnd_address() {
        return end_address;
    }

    @NonNull
    public String getOrder_id() {
        return order_id;
    }

    public String getPhone() {
        return phone;
    }

    public int getSeq() {
        return seq;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getType() {
        return type;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }


    public void setDisplay_start_time(String display_start_time) {
        this.display_start_time = display_start_time;
    }

    public void setDraft_text(String draft_text) {
        this.draft_text = draft_text;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public void setOrder_id(@NonNull String order_id) {
        this.order_id = order_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public SpannableStringBuilder getTextSpannable() {
        return textSpannable;
    }

    public void setTextSpannable(SpannableStringBuilder textSpannable) {
        this.textSpannable = textSpannable;
    }

    /**
     * Prefixes a stored number with a plus sign: phone "85512345" gives "+85512345". A null or
     * empty phone yields an empty string, not a lone "+".
     */
    public String showPhoneText() {
        if (!TextUtils.isEmpty(phone)) {
            return "+" + phone;
        } else {
            return "";
        }
    }

    /**
     * True only when type is 2, the just-sent value from the type column comment; type 1 or any
     * other value returns false.
     */
    public boolean isMeSend() {
        return type == 2;
    }

    /**
     * Reads is_read, not unread_msg_count, so a row with is_read 1 reports read even if its unread
     * count is above zero.
     */
    public boolean isRead() {
        return is_read == 1;
    }

    /**
     * 获取消息的内容
     */
    public CharSequence getRecentContentChar() {
        // A spannable set through setTextSpannable takes precedence over content.
        if (textSpannable != null) {
            return textSpannable;
        }
        // Without a cached spannable, each call builds a new AtPersonSpannableString from content
        // and does not store it, so repeated calls repeat the work.
        return new AtPersonSpannableString(AwesomeQlyApplication.Companion.getInstance(), content, false);
    }

    /**
     * Only zeroes the unread counter; is_read is left as it was, so isRead() does not change.
     */
    public void hadReaded() {
        unread_msg_count = 0;
    }

    /**
     * The hash comes from order_id alone, which keeps it consistent with equals: order_id "a"
     * (String hash 97) gives 17 * 31 + 97 = 624.
     */
    @Override
    public int hashCode() {
        return 17 * 31 + (order_id.hashCode());
    }

    /**
     * Two messages are equal when their order ids match, whatever their content or times.
     * Hash-based collections therefore treat an updated message for the same order as the same
     * entry.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj==this){
            return true;
        }
        if (!(obj instanceof RecentMessage)) {
            return false;
        }
        return order_id.equals(((RecentMessage) obj).order_id);
    }

    /**
     * The arguments are swapped to sort in descending order. With this.create_time 100 and
     * o.create_time 200, Long.compare(200, 100) is 1, so this sorts after o and the newest message
     * comes first. Messages with equal create_time compare as 0 even when their order ids differ.
     */
    @Override
    public int compareTo(RecentMessage o) {
        //最新创建时间
        return Long.compare(o.getCreate_time(), create_time);
    }

    /**
     * Debug text of the persisted columns except is_read; the cached spannable is not included.
     */
    @Override
    public String toString() {
        return "RecentMessage{" +
                "order_id='" + order_id + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", user_type=" + user_type +
                ", content_type=" + content_type +
                ", content='" + content + '\'' +
                ", create_time=" + create_time +
                ", unread_msg_count=" + unread_msg_count +
                ", start_time=" + start_time +
                ", timezone='" + timezone + '\'' +
                ", end_address='" + end_address + '\'' +
                ", display_start_time='" + display_start_time + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", phone='" + phone + '\'' +
                ", draft_text='" + draft_text + '\'' +
                ", type='" + type + '\'' +
                ", seq='" + seq + '\'' +
                '}';
    }
}
