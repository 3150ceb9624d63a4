/*
 * Fills the given alert builder with a title, the message and a non-cancelable flag, then shows it
 * with two buttons. The not-yet-paid button shows a not-found toast when
 * activity.checkPayUninstall() is true, otherwise asks the presenter to reload the status of
 * orderId under payType. The already-paid button calls activity.waitCheckPayStatus(), and each
 * button dismisses the dialog after its action.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.blankj.utilcode.util.ToastUtils

// Kotlin alert dialog handlers
class PayDetailOrderPayUnFinish(
    private val message: String,
    private val activity: PayDetailActivity,
    private val orderId: String,
    private val payType: String
  ): (KAlertDialogBuilder) -> Unit {
    override fun invoke(p1: KAlertDialogBuilder) {
        p1.setTitleRes(R.string.common_warm_prompt)
        p1.setMessage(message)
        p1.setCancelable(false)

        p1.positiveButton(activity.getString(R.string.not_yet_paid)) {
            if (activity.checkPayUninstall()) {
                ToastUtils.showShort(R.string.not_find_app.getStringRes(activity))
            } else {
                activity.mPresenter.loadPayStatus(orderId, payType)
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
