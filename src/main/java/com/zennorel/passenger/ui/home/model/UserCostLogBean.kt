/*
 * Row model for a list of trip cost records. It implements MultiItemEntity so a multi-item list
 * adapter can choose a layout from getItemType. That value comes from multiItemEntityType, which
 * defaults to 1.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.passenger.ui.order.model.RefundLogBean
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 用车记录的那个bean
 */
data class UserCostLogBean(var order_id: String,
                           var create_time: String? = "",
                           var actual_pay_amount: String? = "",
                           var end_address: String? = "",
                           var delete_time: String? = "",
                           var client_delete_time: String? = "",
                           var month_total: String? = "",
                           var month_total_txt: String? = "",
                           var create_time_txt: String? = "",
                           var create_time_month: String? = "",
                           var actual_pay_amount_txt: String? = "",
                           var is_delete: String? = "",
                           var multiItemEntityType: Int = 1,
                           var refund_log: RefundLogBean?
) : MultiItemEntity {
    /**
     * Returns the stored field unchanged, so changing multiItemEntityType after creation changes
     * how the adapter treats the row.
     */
    override fun getItemType(): Int {
        return multiItemEntityType
    }
}
