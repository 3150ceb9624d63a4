/*
 * Forwards choices made in the discount coupon picker to the inquiry screen's presenter, which
 * prices the given order with the chosen coupon or member card.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.passenger.ui.home.fragment.SelectDiscountCouponFragment
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean

class CouponSelectListener(
        private val activity: InquiryActivity,
        private val orderId: String
) : SelectDiscountCouponFragment.OnDiscountCounponSelectListener {

    /**
     * A cancelled selection changes nothing, so no price is requested.
     */
    override fun onSelectCancelled() {
    }

    override fun onCouponSelected(bean: DiscountCouponBean) {
        activity.mPresenter.getUsedCouponPrice(orderId, bean.id)
    }

    override fun onMemberCardSelected(bean: MemberBean) {
        // The member card is passed by name, so the coupon id argument takes the presenter's
        // default.
        activity.mPresenter.getUsedCouponPrice(orderId, member = bean)
    }

}
