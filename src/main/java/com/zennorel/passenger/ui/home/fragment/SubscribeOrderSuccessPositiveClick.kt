package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity

class SubscribeOrderSuccessPositiveClick(
    private val fragment: IntercityHailingFragment,
    private val bean: OrderInfoBean
)
    : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Guards against the fragment being detached, since requireActivity would throw; when
        // detached the click does nothing.
        if (fragment.activity != null) {
            // Opens the order detail for this bean's order, then closes the hosting activity.
            OrderStrokeDetailActivity.startWithOrderId(fragment.requireActivity(),bean.order_id)
            fragment.requireActivity().finish()
        }
    }
}
