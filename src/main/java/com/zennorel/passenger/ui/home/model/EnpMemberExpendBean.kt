/*
 * Models a page of expense records grouped by month, and both nested types return their settable
 * type field as the item type. This lets one multi-type list mix month rows and detail rows.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.passenger.ui.order.model.RefundLogBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class EnpMemberExpendBean(
    val lists: List<Lists>,
    val next_page: Int
) {
    data class Lists(
        val currency_code: String,
        val lists: List<ListsX>,
        val month: String,
        val total: Double,
        var type: Int
    ) : MultiItemEntity {
        override fun getItemType(): Int
            = type
    }

    data class ListsX(
        val actual_pay_amount: Double,
        val create_time: String,
        val use_type: String,
        val order_id: String,
        var currency_code: String,
        var type: Int,
        var refund_log: RefundLogBean?,
    ) : MultiItemEntity {
        override fun getItemType(): Int
            = type
    }
}
