/*
 * Supplies a new RentalReservationCarAdapter each time it is invoked, as a function object that
 * takes no arguments.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.adapter.RentalReservationCarAdapter

/**
 * 创建 RentalReservationCarAdapter
 */
internal object CarAdapterFactory : () -> RentalReservationCarAdapter {
    override fun invoke(): RentalReservationCarAdapter {
        return RentalReservationCarAdapter()
    }
}
