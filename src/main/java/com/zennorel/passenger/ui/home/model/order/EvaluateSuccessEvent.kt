/*
 * Event carrying an order id, posted through EventBusCompat.
 */
package com.zennorel.passenger.ui.home.model.order

import com.zennorel.core.util.EventBusCompat

class EvaluateSuccessEvent(var orderId: String) {
    companion object {
        @JvmStatic
        fun post(orderId: String) {
            EventBusCompat.post(EvaluateSuccessEvent(orderId))
        }
    }
}
