/*
 * Holds one wallet log entry, pairing raw amounts and times with ready-made display texts, so it
 * can sit in a list with several row layouts.
 */
package com.zennorel.passenger.ui.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserWalletLogBean(

        var recharge_amount: String? = "",
        var type: Int = 0,
        var create_time: Long = 0,
        var month_total: String? = "",
        var event_txt: String? = "",
        var recharge_amount_txt: String? = "",
        var create_time_txt: String? = "",
        var create_time_month: String? = "",
        var month_total_txt: String? = "",
        var multiItemEntityType: Int = 1
) : MultiItemEntity {

    /**
     * The multi-item adapter picks this row's layout from the returned multiItemEntityType, which
     * defaults to 1.
     */
    override fun getItemType(): Int {
        return multiItemEntityType
    }
}
