/*
 * Cancel handler that dismisses the dialog and then finishes the host activity. requireActivity
 * throws if the fragment is no longer attached.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface

class SubscribeOrderSuccessNegativeClick(
    private val fragment: IntercityHailingFragment
)
    : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        fragment.requireActivity().finish()

    }
}
