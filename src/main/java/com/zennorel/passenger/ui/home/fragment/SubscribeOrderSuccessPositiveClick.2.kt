package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity

internal class SubscribeOrderSuccessPositiveClick(
    private val view: SelectLimousineFragment,
    private val bean: OrderInfoBean
) : (DialogInterface) -> Unit {
    /**
     * Acts only when the fragment is hosted by InquiryActivity; otherwise the click just
     * dismisses.
     */
    override fun invoke(dialog: DialogInterface) {
        val activity = view.activity
        activity?.let {
            if (it is InquiryActivity) {
                // The detail screen is started before finishing the host so the order stays
                // visible to the user.
                OrderStrokeDetailActivity.startWithOrderId(view.requireActivity(), bean.order_id)
                view.closeLocalLifeFrom()
                it.finishWithOk()
            }
        }
    }
}
