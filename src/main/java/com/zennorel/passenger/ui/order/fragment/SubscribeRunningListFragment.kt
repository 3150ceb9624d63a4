/*
 * Lists booked orders whose dispatch is still running by giving BaseOrderListFragment its filter
 * values, and opens the trip detail screen when a row is tapped.
 */
package com.zennorel.passenger.ui.order.fragment

import android.view.View
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter

class SubscribeRunningListFragment : BaseOrderListFragment()  {
    override fun getOrderCategory(): String? {
        return ""
    }

    override fun getDispatchStatus(): String? {
        return "running"
    }

    override fun getStatusFilter(): String? {
        return "book"
    }

    /**
     * A tap does nothing when the fragment has no activity or the tapped row has no order_id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        activity?.let {
            (getAdapter()?.getItem(position) as OrderInfoBean?)?.order_id?.let { id ->
                OrderStrokeDetailActivity.start(it, id)
            }
        }
    }

    /**
     * A deletion leaves this list unchanged because the body is empty.
     */
    override fun onOrderDeleted(orderId: String)
    {
    }

}
