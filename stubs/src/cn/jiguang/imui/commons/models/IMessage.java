// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.commons.models;

/**
 * A chat message as the list shows it. getType() returns the ordinal of a {@link MessageType};
 * messages are matched by uuid and ordered by the server's sequence number.
 */
public interface IMessage {

    enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_IMAGE,
        RECEIVE_IMAGE,
        SEND_VOICE,
        RECEIVE_VOICE
    }

    enum MessageStatus {
        SEND_GOING,
        SEND_SUCCEED,
        SEND_FAILED,
        SEND_UPLOAD_SUCCESS,
        SEND_UPLOAD_FAIL,
        RECEIVE_SUCCEED,
        RECEIVE_FAILED
    }

    String getUuid();

    /** Server sequence number; 0 or less while the server has not numbered the message. */
    int getSeq();

    void setSeq(int seq);

    int getType();

    MessageStatus getMessageStatus();

    void setMessageStatus(MessageStatus status);

    boolean isRead();

    void setRead(boolean read);

    String getText();

    /** Translation of the text, or empty. */
    String getTran_content();

    String getTimeString();

    /** Local path or URL of the image or voice. */
    String getMediaFilePath();

    /** Voice length in seconds. */
    long getDuration();
}
