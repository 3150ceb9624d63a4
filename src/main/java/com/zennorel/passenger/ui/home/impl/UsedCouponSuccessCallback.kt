/*
 * Success callback for a coupon or member price request that passes the result to the presenter's
 * view and then ends loading. presenter and couponId must be set before invoke runs, because a
 * null couponId throws at the !! call.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.order.UseCouponBean

internal class UsedCouponSuccessCallback : (ResultBean<UseCouponBean>) -> Unit {
    lateinit var presenter: CompanyUseCarImpl
    var couponId: String? = null
    var memberBean: MemberBean? = null
    override fun invoke(bean: ResultBean<UseCouponBean>) {
        // A set memberBean selects the member path, getUseMemberSuccess; otherwise the coupon
        // price path, getUsedCouponPriceSuccess, is used.
        if (memberBean != null) {
            CompanyUseCarImpl.getViewOf(presenter)?.getUseMemberSuccess(couponId!!, bean.data, memberBean!!)
        } else {
            CompanyUseCarImpl.getViewOf(presenter)?.getUsedCouponPriceSuccess(couponId!!, bean.data)
        }
        CompanyUseCarImpl.getViewOf(presenter)?.unloading()
    }
}
