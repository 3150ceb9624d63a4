package com.zennorel.passenger.ui.home.fragment

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R

internal class OrderExpiredDialog(
    private val msg: String,
    private val weakReference: SelectLimousineFragment
) : (com.zennorel.core.commonext.KAlertDialogBuilder) -> Unit {
    /**
     * Configures a blocking warning that must be confirmed, since it cannot be cancelled.
     */
    override fun invoke(builder: com.zennorel.core.commonext.KAlertDialogBuilder) {
        builder.setTitleRes(R.string.common_warm_prompt)
        builder.setMessage(msg)
        // Confirming hands control to OrderExpiredPositiveClick with the same fragment.
        builder.positiveButtonRes(R.string.common_comfirn, OrderExpiredPositiveClick(weakReference))
        builder.setCancelable(false)
        builder.show()
    }
}
