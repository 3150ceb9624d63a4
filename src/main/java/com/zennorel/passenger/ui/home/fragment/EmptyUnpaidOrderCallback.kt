/*
 * A callback that takes a CheckUnpaidOrderDialog and does nothing with it.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.setting.widget.CheckUnpaidOrderDialog

internal object EmptyUnpaidOrderCallback : (CheckUnpaidOrderDialog) -> Unit {
    override fun invoke(it: CheckUnpaidOrderDialog) {

    }
}
