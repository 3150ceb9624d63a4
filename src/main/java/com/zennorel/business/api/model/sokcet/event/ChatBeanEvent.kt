/*
 * An event carrying one chat message; post wraps the message and hands it to EventBusCompat.post.
 */
package com.zennorel.business.api.model.sokcet.event

import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.core.util.EventBusCompat

/**
 * A new chat message arrived.
 */
class ChatBeanEvent(val chatBean: ChatBean) {
    companion object {
        fun post(chatBean: ChatBean) {
            EventBusCompat.post(ChatBeanEvent(chatBean))
        }
    }
}
