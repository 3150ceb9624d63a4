/*
 * Carries a message type and order id; send posts a new instance through EventBusCompat.
 */
package com.zennorel.business.event

import com.zennorel.core.util.EventBusCompat

class ReadMsgEvent(val msgType: Int, val order_id: String) {
    companion object {
        fun send(msgType: Int, order_id: String) {
            EventBusCompat.post(ReadMsgEvent(msgType, order_id))
        }
    }
}
