/*
 * Sets up and shows a dialog with a caller-supplied title view and message. Confirm runs
 * SubscribeOrderSuccessPositiveClick with the order bean, and cancel runs
 * SubscribeOrderSuccessNegativeClick with the fragment.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class SubscribeOrderSuccessAlert(
    private val view: View,
    private val message:String,
    private val fragment: IntercityHailingFragment,
    private val bean: OrderInfoBean
)
    : (KAlertDialogBuilder) -> Unit {
    override fun invoke(it: KAlertDialogBuilder) {
        it.setCustomTitle(view)
        it.setMessage(message)
        // Disabling cancel means back press or an outside tap cannot close the dialog, so the user
        // has to pick one of the two buttons.
        it.setCancelable(false)
        it.positiveButtonRes(R.string.common_comfirn, SubscribeOrderSuccessPositiveClick(fragment,bean))
        it.negativeButtonRes(R.string.common_cancel, SubscribeOrderSuccessNegativeClick(fragment))
        it.show()
    }
}
