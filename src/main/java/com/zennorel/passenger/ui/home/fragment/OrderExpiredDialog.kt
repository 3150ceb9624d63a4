package com.zennorel.passenger.ui.home.fragment

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R

/**
 * Builds a warning dialog that shows the given message and can be closed only through its confirm
 * button; confirming on a car list (SelectLimousineFragment) goes on to OrderExpiredPositiveClick.
 */
class OrderExpiredDialog(private val message: String, private val fragment: SelectLimousineFragment? = null) : (@ParameterName("alert") KAlertDialogBuilder) -> Unit {
    override fun invoke(alert: KAlertDialogBuilder) {
        alert.setTitleRes(R.string.common_warm_prompt)
        alert.setMessage(message)
        alert.positiveButtonRes(R.string.common_comfirn, fragment?.let { OrderExpiredPositiveClick(it) } ?: OrderExpiredDialogAction)
        // With cancel turned off, back and outside taps leave the dialog open, so
        // the confirm action always runs.
        alert.setCancelable(false)
        alert.show()
    }
}
