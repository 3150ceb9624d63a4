package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import kotlin.jvm.functions.Function1

internal class CouponDetailSuccess : Function1<ResultBean<DiscountCouponBean>, Unit> {
    lateinit var couponId: String
    lateinit var presenter: MainPresenterImpl

    /**
     * Shows the coupon with the id set beforehand; both lateinit fields must be set before this
     * runs.
     */
    override fun invoke(it: ResultBean<DiscountCouponBean>) {
        presenter.currentView()?.showCouponDetail(it.data!!, couponId)
        presenter.currentView()?.unloading()
    }
}
