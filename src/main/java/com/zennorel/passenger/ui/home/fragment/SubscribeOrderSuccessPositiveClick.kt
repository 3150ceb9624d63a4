/*
 * Confirm handler that opens the order detail screen for bean.order_id and then closes the current
 * screen. A SelectLimousineFragment goes down a separate path that only acts when its activity is
 * an InquiryActivity. Any other fragment only needs a non-null activity.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity

class SubscribeOrderSuccessPositiveClick(
    private val fragment: Fragment,
    private val bean: OrderInfoBean
)
    : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        (fragment as? SelectLimousineFragment)?.let { return onInquiryConfirmed(it) }
        if (fragment.activity != null) {
            OrderStrokeDetailActivity.startWithOrderId(fragment.requireActivity(),bean.order_id)
            fragment.requireActivity().finish()
        }
    }

    private fun onInquiryConfirmed(view: SelectLimousineFragment) {
        val activity = view.activity
        activity?.let {
            // Outside an InquiryActivity nothing happens at all, not even the navigation to order
            // detail.
            if (it is InquiryActivity) {
                OrderStrokeDetailActivity.startWithOrderId(view.requireActivity(), bean.order_id)
                view.closeLocalLifeActivities()
                it.finishWithResult()
            }
        }
    }
}
