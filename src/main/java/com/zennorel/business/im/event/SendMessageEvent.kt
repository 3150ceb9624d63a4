/*
 * Wraps a message in an event and posts it through EventBusCompat with the companion post helper.
 */
package com.zennorel.business.im.event

import com.zennorel.business.im.model.MessageBean
import com.zennorel.core.util.EventBusCompat

class SendMessageEvent(val message: MessageBean) {
    companion object {
        fun post(message: MessageBean) {
            EventBusCompat.post(SendMessageEvent(message))
        }
    }
}
