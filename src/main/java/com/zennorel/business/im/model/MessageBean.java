/*
 * Holds one chat message for the message list, which reads it through the IMessage getters. Fields
 * are filled through setters or the constructors. getText stays null until parseText copies
 * content into text. messageStatus starts as SEND_GOING and holds that until setMessageStatus
 * replaces it.
 */
package com.zennorel.business.im.model;

import com.zennorel.business.api.model.sokcet.ExtraBean;

import cn.jiguang.imui.commons.models.IMessage;

/**
 * One chat message as the message list shows it. The type is the ordinal of an
 * {@link IMessage.MessageType}; text messages show their content as text after
 * {@link #parseText()}, image and voice messages point at their file through the media path.
 */
public class MessageBean implements IMessage {

    private String uuid;
    private int seq;
    private int driverId;
    private String orderId;
    private int chatType;
    private int direction;
    private int contentType;
    /**
     * This is the value getType returns. It is kept apart from contentType, which is only stored
     * as given.
     */
    private int type;
    private String content;
    /**
     * getText returns this field, not content. A message built only with content therefore shows
     * no text until parseText has run.
     */
    private String text;
    private String tran_content;
    private String mediaFilePath;
    private long duration;
    private long timestamp;
    private String timeText;
    private String dateLabel;
    private boolean read;
    private ExtraBean extra;
    /**
     * Every new message starts as sending, so the list shows it that way until a status is set.
     */
    private MessageStatus messageStatus = MessageStatus.SEND_GOING;

    public MessageBean() {
    }

    /**
     * Only the type is set. Content, text and media path stay null.
     */
    public MessageBean(int type) {
        this.type = type;
    }

    /**
     * Content is stored but text is not, so parseText is still needed before getText returns it.
     */
    public MessageBean(String content, int type) {
        this.content = content;
        this.type = type;
    }

    /** Takes the content as the text the list shows. */
    public void parseText() {
        this.text = content;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Writes the same type field that the constructors set and getType returns.
     */
    public void setMessageType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getTran_content() {
        return tran_content;
    }

    public void setTran_content(String tran_content) {
        this.tran_content = tran_content;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /** @param duration voice length in seconds */
    public void setDuration(int duration) {
        // The int seconds value is widened into the long field that getDuration returns.
        this.duration = duration;
    }

    /** @param timestamp server time in seconds */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getTimeString() {
        // Returns the preformatted timeText as set, not a value worked out from timestamp. It is
        // null until setTimeText.
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    @Override
    public MessageStatus getMessageStatus() {
        // Reads as SEND_GOING until a status is set.
        return messageStatus;
    }

    @Override
    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }
}
