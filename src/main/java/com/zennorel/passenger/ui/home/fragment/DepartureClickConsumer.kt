/*
 * Opens DepartureInputActivity with request code 41, prefilled with the best departure text held
 * in the shared order.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import io.reactivex.functions.Consumer

/**
 * 出发地点击事件处理类
 *
 * - 启动 DepartureInputActivity（请求码 41）
 *   关键字优先使用 start_collect_name，其次 start_address，都没有则传空
 */
class DepartureClickConsumer<T>(
    private val view: View,
    private val fragment: IntercityHailingFragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        // Nothing happens if the fragment is no longer attached to an activity.
        fragment.activity?.let { activity ->
            // 优先使用 start_collect_name，为空则取 start_address
            val selectedAddress = OrderManager.instance.order.start_collect_name
            // Example: an empty start_collect_name and a null start_address give an empty keyword.
            // A non-empty start_collect_name always wins.
            val address = if (selectedAddress.isNullOrEmpty()) {
                val locationAddress = OrderManager.instance.order.start_address
                if (!locationAddress.isNullOrEmpty()) locationAddress else ""
            } else {
                selectedAddress
            }

            DepartureInputActivity.start(activity, address, 41, true)
        }
    }
}
