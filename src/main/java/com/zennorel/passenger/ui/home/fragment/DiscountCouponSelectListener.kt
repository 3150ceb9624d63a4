/*
 * Receives the coupon picker's choice for IntercityHailingFragment and keeps coupon and member
 * card mutually exclusive: choosing one clears the other before the fragment applies it.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean

/**
 * 优惠券选择回调
 *
 * - onMemberCardSelected(bean: MemberBean): 选择会员卡时，清空优惠券，按会员卡刷新
 * - onCouponSelected(bean: DiscountCouponBean): 选择优惠券时，清空会员卡，按优惠券刷新
 * - onSelectCancelled(): 取消选择，不做操作
 */
class DiscountCouponSelectListener internal constructor(
    private val fragment: IntercityHailingFragment
) : SelectDiscountCouponFragment.OnDiscountCounponSelectListener {

    override fun onMemberCardSelected(bean: MemberBean) {
        fragment.selectedMember = bean
        fragment.selectedCoupon = null
        fragment.setMemberCoupon(bean)
    }

    /**
     * Cancelling leaves the current coupon and member card unchanged.
     */
    override fun onSelectCancelled() {
    }

    override fun onCouponSelected(bean: DiscountCouponBean) {
        // Mirrors onMemberCardSelected with the roles swapped.
        fragment.selectedCoupon = bean
        fragment.selectedMember = null
        fragment.setDiscountCoupon(bean)
    }
}
