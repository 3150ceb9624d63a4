/*
 * Handles a click by opening the chartered-car introduction page in WebViewActivity, using the URL
 * from the service city's index data, and does nothing when that data or URL is missing.
 */
package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.passenger.manager.ServiceCityManager
import io.reactivex.functions.Consumer

/**
 * 包车介绍点击事件处理类
 *
 * - 获取 chartered_car_intro 地址，非空时打开 WebViewActivity
 */
class CharteredCarIntroClickConsumer<T>(
    private val view: View,
    private val fragment: Fragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        ServiceCityManager.instance.indexData?.h5app_urls?.let { urlConfig ->
            val charterIntro = urlConfig.chartered_car_intro
            // A null URL and an empty URL are both skipped, so no blank page is opened.
            if (charterIntro != null && !TextUtils.isEmpty(charterIntro)) {
                WebViewActivity.start(fragment.requireActivity(), charterIntro)
            }
        }
    }
}
