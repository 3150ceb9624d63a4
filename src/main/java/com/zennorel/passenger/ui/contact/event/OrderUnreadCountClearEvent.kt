/*
 * Posts an event holding an order id through EventBusCompat, for subscribers that listen for this
 * event type.
 */
package com.zennorel.passenger.ui.contact.event

import com.zennorel.core.util.EventBusCompat

class OrderUnreadCountClearEvent(val orderId: String) {

    companion object {
        fun post(orderId: String) {
            EventBusCompat.post(OrderUnreadCountClearEvent(orderId))
        }
    }
}
