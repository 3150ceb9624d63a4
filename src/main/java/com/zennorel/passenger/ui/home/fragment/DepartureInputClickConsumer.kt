/*
 * Opens the departure search screen when a click event arrives, pre-filling it with the place
 * already saved as the order's start.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import io.reactivex.functions.Consumer

class DepartureInputClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment,
) : Consumer<T> {
    override fun accept(t: T) {
        val activity = fragment.activity
        if (activity != null) {
            // Uses the collected place name first and the raw start address second. If both are
            // null or empty, the search opens with an empty keyword.
            val keyword =
                if (!OrderManager.instance.order.start_collect_name.isNullOrEmpty()) {
                    OrderManager.instance.order.start_collect_name
                } else if (!OrderManager.instance.order.start_address.isNullOrEmpty()) {
                    OrderManager.instance.order.start_address
                } else {
                    ""
                }
            DepartureInputActivity.start(activity, keyword, 31, true)
        }
    }
}
