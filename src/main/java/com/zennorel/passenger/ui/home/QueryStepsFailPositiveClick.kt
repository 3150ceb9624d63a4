/*
 * On the positive button, asks the inquiry screen's presenter to review the order currently held
 * by the shared order manager.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface

import com.zennorel.passenger.manager.OrderManager

internal class QueryStepsFailPositiveClick(
        private val activity: InquiryActivity
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        activity.mPresenter.reviewOrder(OrderManager.instance.order)
    }

}
