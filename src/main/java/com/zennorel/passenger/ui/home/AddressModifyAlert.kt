/*
 * Fills a dialog builder with a prompt confirming that a destination was added or changed, shows
 * it, and offers one button that only closes it.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.AddressModifyEvent

internal class AddressModifyAlert(
        private val event: AddressModifyEvent,
        private val activity: InquiryActivity
) : (KAlertDialogBuilder) -> Unit {

    override fun invoke(builder: KAlertDialogBuilder) {
        builder.setTitleRes(R.string.common_warm_prompt)
        // Type 1 picks the added text; every other value, including 0, picks the modified text.
        builder.setMessageRes(if (event.addressModifyType == 1) {
            R.string.successfully_added_destination
        } else {
            R.string.successfully_modified_destination
        })

        builder.negativeButton(activity.getString(R.string.agree_ok)) { it.dismiss() }
        builder.show()
    }

}
