package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.adapter.RentalReservationPackageAdapter

object PackageAdapterFactory : () -> RentalReservationPackageAdapter {
    /**
     * Returns a new adapter on every call.
     */
    override fun invoke(): RentalReservationPackageAdapter = RentalReservationPackageAdapter()
}
