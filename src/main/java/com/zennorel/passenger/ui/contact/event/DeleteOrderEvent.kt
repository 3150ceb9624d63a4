/*
 * Wraps an order id and posts it through EventBusCompat to subscribers of this event type.
 */
package com.zennorel.passenger.ui.contact.event

import com.zennorel.core.util.EventBusCompat

class DeleteOrderEvent(val order_id: String) {

    companion object {
        fun post(order_id: String) = EventBusCompat.post(DeleteOrderEvent(order_id))
    }
}
