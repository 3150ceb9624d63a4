package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

class PickUpTimeClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment,
) : Consumer<T> {
    override fun accept(t: T) {
        // The picker needs a departure city to offer times, so without one the user gets a prompt
        // instead.
        if (ServiceCityManager.instanceLazy.hasDeparture()) {
            PickUpTimePicker(fragment.activity, fragment, false).show()
        } else {
            ToastUtils.showShort(R.string.home_toast_select_departure.getStringRes(fragment.context))
        }
    }
}
