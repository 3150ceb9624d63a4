/*
 * Pairs a coupon-package detail view with a presenter that queries and buys a package by string
 * id, each success reporting a nullable CouponPackageBean.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.CouponPackageBean

/**
 * @Description：优惠劵包详情契约接口类
 */
object CouponPackageDetailsContract {

    interface View : BaseMvpView {

        /**
         * 查询优惠劵包详情
         */
        fun onQueryPackageSuccess(result: CouponPackageBean?)

        /**
         * 购买优惠劵包
         */
        fun onBuyPackageSuccess(result: CouponPackageBean?)


        /**
         * The only failure callback the View declares, taking a message string.
         */
        fun showPackageError(message: String)
    }

    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 查询优惠劵包详情
         */
        fun queryPackageDetail(couponPackageId: String)

        /**
         * 购买优惠劵包
         */
        fun buyPackage(couponPackageId: String)

    }
}
