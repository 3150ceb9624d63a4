/*
 * Builds the same two-button dialog as the non-Visa variant, except that the not-yet-paid branch
 * calls payByVisaCard with orderId, payType and payTypeInt instead of reloading the status. That
 * branch is skipped with a toast when activity.checkPayUninstall() returns true. The already-paid
 * button defers to activity.waitCheckPayStatus(); each button dismisses the dialog, and show()
 * runs only after both are registered.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.blankj.utilcode.util.ToastUtils

class PayDetailOrderVisaPayUnFinish(
    private val message: String,
    private val activity: PayDetailActivity,
    private val orderId: String,
    private val payType: String,
    private val payTypeInt: Int
) : (KAlertDialogBuilder) -> Unit {
    override fun invoke(p1: KAlertDialogBuilder) {
        p1.setTitleRes(R.string.common_warm_prompt)
        p1.setMessage(message)
        p1.setCancelable(false)

        p1.positiveButton(activity.getString(R.string.not_yet_paid)) {
            if (activity.checkPayUninstall()) {
                ToastUtils.showShort(R.string.not_find_app.getStringRes(activity))
            } else {
                activity.mPresenter.payByVisaCard(orderId, payType, payTypeInt)
            }
            it.dismiss()
        }

        p1.negativeButton(activity.getString(R.string.have_already_paid)) {
            activity.waitCheckPayStatus()
            it.dismiss()
        }
        p1.show()
    }
}
