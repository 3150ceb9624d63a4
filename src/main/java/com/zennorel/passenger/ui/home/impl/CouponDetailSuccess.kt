package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import kotlin.jvm.functions.Function1

internal class CouponDetailSuccess : Function1<ResultBean<DiscountCouponBean>, Unit> {
    lateinit var message: String
    lateinit var presenter: MainPresenterImpl

    /**
     * Shows the coupon with the message set beforehand; both lateinit fields must be set before
     * this runs.
     */
    override fun invoke(it: ResultBean<DiscountCouponBean>) {
        presenter.currentView()?.showCouponDetail(it.data!!, message)
        presenter.currentView()?.unloading()
    }
}
