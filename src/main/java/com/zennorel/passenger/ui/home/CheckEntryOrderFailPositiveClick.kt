/*
 * On the positive button, hands the order currently held by the shared order manager to the
 * inquiry screen's presenter for payment.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface

import com.zennorel.passenger.manager.OrderManager

internal class CheckEntryOrderFailPositiveClick(
        private val activity: InquiryActivity
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        activity.mPresenter.payOrder(OrderManager.instance.order)
    }

}
