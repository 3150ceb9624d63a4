/*
 * Lists orders sorted in descending order with no dispatch or status filter, takes its category
 * from the hosting activity's "pay_type" extra, and opens the detail screen for a tapped row.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 全部订单列表。
 * 不固定订单类型，点击条目打开订单详情。
 */
class AllOrderListFragment : BaseOrderListFragment() {

    override fun getOrderCategory(): String? {
        // Yields an empty string when the fragment is detached or the extra is absent, so this
        // never returns null.
        return activity?.intent?.getStringExtra("pay_type") ?: ""
    }

    override fun getDispatchStatus(): String? {
        return ""
    }

    override fun getStatusFilter(): String? {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSortDirection("desc")
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val activity = activity ?: return
        // A tap is ignored if the adapter, the row or its order_id is null.
        val orderId = getAdapter()?.getItem(position)?.order_id ?: return
        OrderStrokeDetailActivity.start(activity, orderId)
    }
}
