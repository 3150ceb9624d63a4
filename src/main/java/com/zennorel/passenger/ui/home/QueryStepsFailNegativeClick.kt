/*
 * On the negative button, finishes the inquiry screen with a result only when the stored order's
 * status is -1; any other status leaves the screen open.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface

import com.zennorel.passenger.manager.OrderManager

internal class QueryStepsFailNegativeClick(
        private val activity: InquiryActivity
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        if (OrderManager.instance.order.status == -1) {
            activity.finishWithResult()
        }
    }

}
