/*
 * Pairs an order_version string with a mutable list of OrderInfoBean entries.
 */
package com.zennorel.passenger.ui.home.model.order

data class SyncOrderInfoBean(
    val order_version: String,
    val orders: MutableList<OrderInfoBean>
)
