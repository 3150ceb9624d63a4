/*
 * Ends the inquiry screen when the dialog's negative button is pressed, without touching the
 * dialog itself.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface

internal class CheckEntryOrderFailNegativeClick(
        private val activity: InquiryActivity
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        activity.finish()
    }

}
