package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.adapter.RentalReservationCarAdapter

object CarAdapterFactory : () -> RentalReservationCarAdapter {
    /**
     * Returns a new adapter on every call.
     */
    override fun invoke(): RentalReservationCarAdapter = RentalReservationCarAdapter()
}
