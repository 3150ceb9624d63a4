/*
 * Stores the remark typed by the user on the fragment, or resets the remark instead when the text
 * is empty.
 */
package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils

class RemarkInputListener(
    private val fragment: RentalReservationFragment,
) : (String) -> Unit {
    override fun invoke(remark: String) {
        if (TextUtils.isEmpty(remark)) {
            fragment.resetRemark()
        } else {
            fragment.setRemark(remark)
        }
    }
}
