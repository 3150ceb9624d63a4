/*
 * Opens the destination search screen when a click event arrives, pre-filled with the order's end
 * place and carrying the current start address along.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DestinationInputActivity
import io.reactivex.functions.Consumer

class DestinationFromStartClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment,
) : Consumer<T> {
    override fun accept(t: T) {
        fragment.activity?.let {
            // Uses the collected end name first, then the end address, else an empty keyword.
            // Nothing happens while the fragment has no activity.
            val keyword =
                if (!OrderManager.instance.order.end_collect_name.isNullOrEmpty()) {
                    OrderManager.instance.order.end_collect_name
                } else if (!OrderManager.instance.order.end_address.isNullOrEmpty()) {
                    OrderManager.instance.order.end_address
                } else {
                    ""
                }
            // The start address is passed exactly as stored on the order, so it may be null here.
            DestinationInputActivity.start(it, keyword, source = 30, startAddress = OrderManager.instance.order.start_address)
        }
    }
}
