/*
 * Lists orders whose dispatch status is "complaint", with empty category and status filters, so
 * the user can pick one. Tapping an item returns that order to the calling activity with RESULT_OK
 * and closes the activity. Deleting an order sets a result holding the count of orders left and
 * the deleted id.
 */
package com.zennorel.passenger.ui.order.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

class ComplainOrderListFragment : BaseOrderListFragment() {

    override fun getOrderCategory(): String? = ""

    override fun getDispatchStatus(): String? = "complaint"

    override fun getStatusFilter(): String? = ""

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (activity == null) {
            return
        }

        val orderInfoBean = getAdapter()?.getItem(position)
        // If no item is found, the activity stays open and no result is set.
        if (orderInfoBean != null) {
            (mContext as Activity).run {
                val intent = Intent()
                intent.putExtra("complain_order", orderInfoBean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onOrderDeleted(order_id: String) {
        getAdapter()?.removeOrderById(order_id)
        (mContext as Activity).apply {
            val intent = Intent()
            // The size is read after the removal, so it counts the orders left: 3 orders with one
            // deleted gives 2.
            intent.putExtra("order_num", getAdapter()?.data?.size)
            intent.putExtra("order_id", order_id)
            // There is no finish here, so this result is delivered only when the activity later
            // closes, and any later setResult replaces it.
            setResult(1215, intent)
        }
    }
}
