/*
 * Shows the out-of-province city choice, first fetching the list when the fragment has none
 * cached.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.passenger.manager.OrderManager
import io.reactivex.functions.Consumer

/**
 * 省外城市点击事件处理类
 *
 * - 已有城市列表时直接调用 fragment.selectCity
 * - 否则调用 presenter.getInterProvincialCities 请求城市列表
 */
class ProvincialCitiesClickConsumer<T>(
    private val view: View,
    private val fragment: IntercityHailingFragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        if (fragment.provincialCities.isNullOrEmpty()) {
            // A null list and an empty list both trigger a request keyed by the shared order's
            // city_id.
            fragment.mPresenter.getInterProvincialCities(OrderManager.instance.order.city_id, true)
        } else {
            fragment.provincialCities?.let { fragment.selectCity(it) }
        }
    }
}
