/*
 * Binds each order row exactly as BaseOrderListAdapter does, with no listeners and selection mode
 * off.
 */
package com.zennorel.passenger.ui.order.adapter

import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.chad.library.adapter.base.BaseViewHolder

class AllOrderListAdapter : BaseOrderListAdapter() {

    override fun convert(helper: BaseViewHolder, item: OrderInfoBean) {
        super.convert(helper, item)
    }

}
