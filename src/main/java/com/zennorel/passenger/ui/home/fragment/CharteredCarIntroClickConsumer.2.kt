package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils
import android.view.View
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.passenger.manager.ServiceCityManager
import io.reactivex.functions.Consumer

class CharteredCarIntroClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment
) : Consumer<T> {
    override fun accept(t: T) {
        // Opens the intro page only when the configured link is present and non-empty.
        ServiceCityManager.instanceLazy.indexData?.h5app_urls?.chartered_car_intro?.let {
            if (!TextUtils.isEmpty(it)) {
                WebViewActivity.start(fragment.requireActivity(), it)
            }
        }
    }
}
