/*
 * Shows a non-cancelable dialog with a custom title view and a message, whose confirm button runs
 * SubscribeOrderConfirm for the given fragment and order.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class SubscribeOrderDialog(
    private val titleView: View,
    private val message: String,
    private val fragment: RentalReservationFragment,
    private val bean: OrderInfoBean
) : (@ParameterName("alert") KAlertDialogBuilder) -> Unit {
    override fun invoke(alert: KAlertDialogBuilder) {
        alert.setCustomTitle(titleView)
        alert.setMessage(message)
        alert.setCancelable(false)
        // Hands fragment and bean on, so confirming opens that order's details and closes the
        // screen.
        alert.positiveButtonRes(R.string.common_comfirn, SubscribeOrderConfirm(fragment, bean))
        alert.show()
    }
}
