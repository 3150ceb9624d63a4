/*
 * Confirm action for a reservation dialog: it opens the order's detail screen by order_id, then
 * finishes the fragment's hosting activity.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity

class SubscribeOrderConfirm(private val fragment: RentalReservationFragment, private val bean: OrderInfoBean) : (@ParameterName("dialog") DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Skipped once the fragment is detached, since requireActivity would then throw.
        if (fragment.activity != null) {
            OrderStrokeDetailActivity.startWithOrderId(fragment.requireActivity(), bean.order_id)
            fragment.requireActivity().finish()
        }
    }
}
