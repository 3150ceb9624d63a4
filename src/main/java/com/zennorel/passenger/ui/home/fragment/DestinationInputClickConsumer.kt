/*
 * Lets the destination search open only when the order state allows it. An order must exist, and
 * it must either be real or already have a departure time. Otherwise a short toast names what is
 * still missing. The departure place is checked before the departure time.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

class DestinationInputClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment
) : Consumer<T> {
    override fun accept(t: T) {
        if (OrderManager.instance.hasOrder()) {
            // A real order passes even when start_time is 0L. A draft order with start_time 0L
            // falls through to the departure-time toast.
            if (OrderManager.instance.order.isRealOrder || OrderManager.instance.order.start_time != 0L) {
                fragment.activity?.let {
                    // Uses the same keyword order as the other pickers: collected name, then
                    // address, then an empty string.
                    val keyword =
                        if (!OrderManager.instance.order.end_collect_name.isNullOrEmpty()) {
                            OrderManager.instance.order.end_collect_name
                        } else if (!OrderManager.instance.order.end_address.isNullOrEmpty()) {
                            OrderManager.instance.order.end_address
                        } else {
                            ""
                        }
                    // Source 30 marks the destination result; a null start address is sent
                    // as an empty string.
                    DestinationInputActivity.start(
                        it,
                        keyword,
                        source = 30,
                        startAddress = OrderManager.instance.order.start_address ?: ""
                    )
                }
            } else {
                ToastUtils.showShort(R.string.select_departure_time.getStringRes(fragment.context))
            }
        } else {
            // With no order at all, the user is told that no departure has been selected yet.
            ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(fragment.context))
        }
    }
}
