/*
 * On the positive button, clears the order held by the shared order manager and then closes the
 * dialog.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface

import com.zennorel.passenger.manager.OrderManager

object RealOrderDispatchPositiveClick : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        OrderManager.instance.clearOrder()
        dialog.dismiss()
    }

}
