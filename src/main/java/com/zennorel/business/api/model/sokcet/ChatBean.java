/*
 * Chat message for the socket channel, exposed both as public fields and through getters and
 * setters. The five-argument constructor fills uuid, order_id, driver_id, content_type and
 * content, which are the fields ChatPulseBean copies into its outgoing JSON along with
 * content_len. Fields such as seq, from_id, timestamp and is_read keep their defaults unless set
 * elsewhere.
 */
package com.zennorel.business.api.model.sokcet;

public class ChatBean { // socket消息类

    // 消息类型
    public static final int CONTENT_TYPE_TEXT = 1; // 文字
    public static final int CONTENT_TYPE_IMAGE = 2; // 图片
    public static final int CONTENT_TYPE_VOICE = 3; // 语音
    public String uuid;
    public String order_id;
    public int seq;
    public String from_id;
    public int driver_id;
    public String content;
    public long timestamp;
    /**
     * content_type holds one of the CONTENT_TYPE constants; type is a separate int with no
     * constants defined here.
     */
    public int type;
    public int content_type;
    /**
     * ChatPulseBean sends content_len only when it is non-zero, so 0 means the length is left out.
     */
    public int content_len;

    /**
     * Translation of the text content that the server sends with the chat history; may be null.
     */
    public String tran_content;

    public int is_read;

    /**
     * Optional width and height; stays null unless assigned.
     */
    public ExtraBean extra;

    /**
     * Leaves every field at its default, for code that fills the bean field by field.
     */
    public ChatBean() {

    }

    /**
     * socket信息
     *
     * @param content_type 信息类型 文字 图片 语音
     * @param content      内容
     */
    public ChatBean(String uuid, String order_id, int driver_id, int content_type, String content) {
        this.uuid = uuid;
        this.order_id = order_id;
        this.driver_id = driver_id;
        this.content_type = content_type;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_len() {
        return content_len;
    }

    public void setContent_len(int content_len) {
        this.content_len = content_len;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The string leaves out content_len, tran_content, is_read and extra.
     */
    @Override
    public String toString() {
        return "ChatBean{" +
                "uuid='" + uuid + '\'' +
                ", order_id='" + order_id + '\'' +
                ", seq=" + seq +
                ", from_id='" + from_id + '\'' +
                ", driver_id=" + driver_id +
                ", content='" + content + '\'' +
                ", timestamp=" + timestamp +
                ", type=" + type +
                ", content_type=" + content_type +
                '}';
    }
}
