/*
 * Applies a choice from the coupon picker to the reservation fragment, keeping the member card and
 * the discount coupon mutually exclusive.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean

class CouponSelectListener(
    private val fragment: RentalReservationFragment,
) : SelectDiscountCouponFragment.OnDiscountCounponSelectListener {
    override fun onMemberCardSelected(bean: MemberBean) {
        fragment.setMemberBean(bean)
        // The coupon is cleared before the card is shown, so only one discount source is active.
        fragment.discountCoupon = null
        fragment.setMemberCoupon(bean)
    }

    override fun onSelectCancelled() {
    }

    override fun onCouponSelected(bean: DiscountCouponBean) {
        fragment.discountCoupon = bean
        fragment.setMemberBean(null)
        fragment.setDiscountCoupon(bean)
    }
}
