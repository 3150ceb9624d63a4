package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.PickupAndDropOffAirportActivity

internal class OrderExpiredPositiveClick(private val view: SelectLimousineFragment) : (DialogInterface) -> Unit {
    /**
     * Does nothing unless the fragment is still attached to a MainActivity; other hosts ignore the
     * click.
     */
    override fun invoke(dialog: DialogInterface) {
        val activity = view.activity
        if (activity != null && activity is MainActivity) {
            val currentOrder = OrderManager.instance.order
            // Pickup or drop-off orders reopen the airport screen; other orders clear the
            // destination and the order instead.
            if (currentOrder.isPickupOrDropOff()) {
                PickupAndDropOffAirportActivity.start(activity)
            } else {
                activity.clearDestinationInfo(true)
            }
        }
    }
}
