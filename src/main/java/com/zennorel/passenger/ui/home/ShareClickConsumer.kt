/*
 * On each emission, opens the inquiry screen's share dialog for the current order, taking its name
 * and title from the service city's share settings.
 */
package com.zennorel.passenger.ui.home

import android.text.TextUtils
import android.view.View

import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager

import io.reactivex.functions.Consumer

class ShareClickConsumer<T>(
        private val view: View,
        private val activity: InquiryActivity
) : Consumer<T> {

    override fun accept(t: T) {
        // Does nothing at all when no share settings are available.
        ServiceCityManager.instanceLazy.shareApp?.let { share ->
            val shareUrl = OrderManager.instance.order.share_url ?: ""
            val orderId = OrderManager.instance.order.order_id ?: ""

            // A null URL or order id became an empty string above, so either one missing stops the
            // dialog; a missing name or title is passed as empty.
            if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(orderId)) {
                activity.showShareDialog(share.share_route_name ?: "", share.share_route_title ?: "", shareUrl, orderId)
            }
        }
    }

}
