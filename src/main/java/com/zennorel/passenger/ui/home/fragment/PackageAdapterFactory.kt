/*
 * Supplies a new RentalReservationPackageAdapter on every invocation, as a function object that
 * takes no arguments.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.adapter.RentalReservationPackageAdapter

/**
 * 创建 RentalReservationPackageAdapter
 */
internal object PackageAdapterFactory : () -> RentalReservationPackageAdapter {
    override fun invoke(): RentalReservationPackageAdapter {
        return RentalReservationPackageAdapter()
    }
}
