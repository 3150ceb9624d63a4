/*
 * On a click, clears every discount: the coupon, the car coupon, the member card and the coupon
 * state. It then shows the selected car's coupon count again and refreshes the prices.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import io.reactivex.functions.Consumer

class ResetRentalClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment,
) : Consumer<T> {
    override fun accept(t: T) {
        fragment.discountCoupon = null
        fragment.resetCarCoupon()
        fragment.setMemberBean(null)
        fragment.resetCouponState()
        fragment.selectedCar?.let {
            fragment.showCouponCount(it.coupon_count)
        }
        fragment.refreshPrices()
    }
}
