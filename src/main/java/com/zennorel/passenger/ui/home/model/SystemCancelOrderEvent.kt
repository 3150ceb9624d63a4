/*
 * Wraps an order cancelled by the system and broadcasts it on the shared event bus through post,
 * so subscribers receive that order.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * 系统取消订单，消息实体
 */
class SystemCancelOrderEvent(var order: OrderInfoBean) {
    companion object {
        @JvmStatic
        fun post(order: OrderInfoBean) {
            EventBusCompat.post(SystemCancelOrderEvent(order))
        }
    }
}
