/*
 * Builds and shows a dialog telling the user the order was transferred, with the given message and
 * a confirm button that closes it.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R

internal class OrderTransferAlert(
        private val message: String,
        private val activity: InquiryActivity
) : (KAlertDialogBuilder) -> Unit {

    override fun invoke(builder: KAlertDialogBuilder) {
        builder.setTitleRes(R.string.order_already_transfer)
        builder.setMessage(message)
        builder.positiveButtonRes(R.string.common_comfirn) { it.dismiss() }
        // Only cancelling (back or outside touch) clears orderTransferShown; closing through the
        // confirm button's dismiss does not fire this listener.
        builder.setOnCancelListener { activity.orderTransferShown = false }
        builder.show()
    }

}
