/*
 * Closes the dialog it is attached to and does nothing else.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface

object CarUpgradePositiveClick : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }

}
