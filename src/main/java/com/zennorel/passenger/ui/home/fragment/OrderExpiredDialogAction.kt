/*
 * Dialog callback for the expired-order confirm button that takes no action.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface

/**
 * 订单过期对话框确认按钮的回调，不做操作
 */
internal object OrderExpiredDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
