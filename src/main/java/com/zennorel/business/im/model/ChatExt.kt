/*
 * Converts socket chat beans and picked images into MessageBean objects that the message list can
 * render. toMessage builds history entries whose send or receive side depends on both bizId and
 * the bean's type. toReceiveMessage always builds received messages. createImageMessage builds a
 * pending outgoing image with its pixel size, and toTextMessage builds an outgoing text marked as
 * uploaded. Each one sets a time text and a date label from the message time.
 */
package com.zennorel.business.im.model

import android.net.Uri
import cn.jiguang.imui.commons.models.IMessage.MessageStatus
import cn.jiguang.imui.commons.models.IMessage.MessageType
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.ExtraBean
import com.zennorel.core.ext.formatDateLabel
import com.zennorel.core.ext.formatTime12h
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.util.BitmapUtil
import com.zennorel.core.util.UIUtil
import java.util.Date
import java.util.UUID

/**
 * content is stored both as the text and as the media path, whatever the content type.
 */
fun ChatBean.toMessage(bizId : Int): MessageBean {
    val message = MessageBean()
    message.driverId = driver_id
    message.uuid = this.uuid
    message.seq = this.seq
    message.setContent(this.content)
    message.setMediaFilePath(content)
    message.setTran_content(this.tran_content)
    message.extra = this.extra
    message.setDirection(bizId)

    val status : MessageStatus
    // bizId 1 with type 1 gives a send, and bizId 1 with any other type gives a receive; for any
    // other bizId the two sides flip. content_type 1 is text, 2 is image, and any other value is
    // voice, with content_len as its duration.
    if (bizId == 1) {
        if (type == 1) {
            when (content_type) {
                1 -> {
                    message.setMessageType(MessageType.SEND_TEXT.ordinal)
                    message.parseText()
                }
                2 ->  message.setMessageType(MessageType.SEND_IMAGE.ordinal)
                else ->  {
                    message.setMessageType(MessageType.SEND_VOICE.ordinal)
                    message.setDuration(this.content_len)
                }
            }
            status = MessageStatus.SEND_SUCCEED
        } else {
            when (content_type) {
                1 ->  {
                    message.setMessageType(MessageType.RECEIVE_TEXT.ordinal)
                    message.parseText()
                }
                2 ->  message.setMessageType(MessageType.RECEIVE_IMAGE.ordinal)
                else ->  {
                    message.setMessageType(MessageType.RECEIVE_VOICE.ordinal)
                    message.setDuration(this.content_len)
                }
            }
            status = MessageStatus.RECEIVE_SUCCEED
        }
    } else {
        if (type == 1) {
            when (content_type) {
                1 ->  {
                    message.setMessageType(MessageType.RECEIVE_TEXT.ordinal)
                    message.parseText()
                }
                2 ->  message.setMessageType(MessageType.RECEIVE_IMAGE.ordinal)
                else ->  {
                    message.setMessageType(MessageType.RECEIVE_VOICE.ordinal)
                    message.setDuration(this.content_len)
                }
            }
            status = MessageStatus.RECEIVE_SUCCEED
        } else {
            when (content_type) {
                1 -> {
                    message.setMessageType(MessageType.SEND_TEXT.ordinal)
                    message.parseText()
                }
                2 ->  message.setMessageType(MessageType.SEND_IMAGE.ordinal)
                else ->  {
                    message.setMessageType(MessageType.SEND_VOICE.ordinal)
                    message.setDuration(this.content_len)
                }
            }
            status = MessageStatus.SEND_SUCCEED
        }
    }
    // The status follows the side chosen: SEND_SUCCEED for sends and RECEIVE_SUCCEED for receives.
    message.setMessageStatus(status)
    // Only is_read == 1 sets the message as read; any other value leaves the bean's default.
    if (is_read == 1) {
        message.isRead = true
    }
    // timestamp is taken as seconds, and multiplying by 1000 gives the milliseconds Date expects;
    // for example, 90 becomes 90000.
    val date = Date(timestamp * 1000)
    message.setTimeText(date.formatTime12h())
    message.setDateLabel(date.formatDateLabel())
    return message
}

/**
 * Ignores the bean's type and always yields a received message with RECEIVE_SUCCEED status. It
 * also keeps order_id, the raw timestamp and content_type, which toMessage does not set.
 */
fun ChatBean.toReceiveMessage(bizId : Int): MessageBean {
    val message = MessageBean()
    message.uuid = uuid
    message.driverId = driver_id
    message.seq = seq
    message.extra = extra
    message.setOrderId(order_id)
    message.setOrderId(order_id)
    message.setTimestamp(timestamp)
    message.setDirection(bizId)
    message.setContentType(content_type)
    message.setMessageStatus(MessageStatus.RECEIVE_SUCCEED)

    // Cleared first so that each content-type branch below sets the content itself.
    message.setContent("")
    when (content_type) {
        1 -> {
            message.setMessageType(MessageType.RECEIVE_TEXT.ordinal)
            message.setContent(content)
            message.parseText()
        }
        2 -> {
            message.setMessageType(MessageType.RECEIVE_IMAGE.ordinal)
            // Images and voice also keep content as the media file path.
            message.setMediaFilePath(content)
            message.setContent(content)
        }
        else ->  {
            message.setMessageType(MessageType.RECEIVE_VOICE.ordinal)
            message.setMediaFilePath(content)
            message.setContent(content)
            message.setDuration(this.content_len)
        }
    }
    val date = Date(timestamp * 1000)
    message.setTimeText(date.formatTime12h())
    message.setDateLabel(date.formatDateLabel())
    return message
}

/**
 * Builds an outgoing image stamped with the current time. The uuid is a random UUID with its
 * hyphens removed, leaving 32 hex characters.
 */
fun Uri.createImageMessage(bizId : Int, driverId : Int): MessageBean {
    val message = MessageBean()
    val date = Date()
    val uuid = UUID.randomUUID().toString().replace("-", "")
    message.setMessageType(MessageType.SEND_IMAGE.ordinal)
    message.uuid = uuid
    message.driverId = driverId
    message.setDirection(bizId)
    message.setContentType(2)
    message.setDateLabel(date.formatDateLabel())
    message.setTimeText(date.formatTime12h())
    val path = this.uriToPath(UIUtil.getContext())
    message.setMediaFilePath(path)

    // Starts as SEND_GOING; MessagesCache.putMessages stores any SEND_GOING message as
    // SEND_FAILED.
    message.setMessageStatus(MessageStatus.SEND_GOING)
    val extra = ExtraBean()
    // The image size is read from the path resolved by uriToPath, falling back to Uri.path; size[0]
    // is the width and size[1] the height.
    val size = BitmapUtil.getImageSize(path ?: this.path)
    extra.width = size[0]
    extra.height = size[1]
    message.extra = extra
    return message
}

/**
 * Builds an outgoing text stamped with the current time rather than the bean's timestamp. Unlike
 * toMessage, it sets no seq, extra or read flag.
 */
fun ChatBean.toTextMessage(bizId : Int): MessageBean {
    val message = MessageBean(content, MessageType.SEND_TEXT.ordinal)
    message.driverId = driver_id
    message.uuid = this.uuid
    message.setMessageStatus(MessageStatus.SEND_UPLOAD_SUCCESS)
    val date = Date()
    message.setDirection(bizId)
    message.setDateLabel(date.formatDateLabel())
    message.setTimeText(date.formatTime12h())
    message.parseText()
    return message
}
