/*
 * Opens PickUpTimePicker, with the fragment also receiving the chosen time, but only once a
 * departure exists in the service city state. Otherwise it shows a short toast.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * 上车时间点击事件处理类
 *
 * - 已选出发地时显示 PickUpTimePicker，否则提示先选择出发地
 */
class PickUpTimeClickConsumer<F>(
    private val view: View,
    private val fragment: F
) : Consumer<Any?> where F : Fragment, F : PickUpTimePicker.OnDepartureTimeSelect {

    override fun accept(o: Any?) {
        if (ServiceCityManager.instance.hasDeparture()) {
            // The fragment is passed as the picker's OnDepartureTimeSelect callback.
            PickUpTimePicker(fragment.activity, fragment, false).show()
        } else {
            ToastUtils.showShort(R.string.home_toast_select_departure.getStringRes(fragment.context!!))
        }
    }
}
