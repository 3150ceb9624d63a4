package com.zennorel.passenger.ui.home.fragment

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R

/**
 * Dialog setup applied to a builder; shows a non-cancelable prompt whose only button runs
 * OrderExpiredPositiveListener.
 */
class OrderExpiredAlert(private val message:String)  : (KAlertDialogBuilder) -> Unit {
    override fun invoke(it: KAlertDialogBuilder) {
        it.setTitleRes(R.string.common_warm_prompt)
        it.setMessage(message)
        it.positiveButtonRes(R.string.common_comfirn,OrderExpiredPositiveListener)
        it.setCancelable(false)
        it.show()
    }
}
