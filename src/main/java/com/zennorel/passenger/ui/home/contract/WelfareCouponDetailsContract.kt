/*
 * Welfare coupon detail contract: the presenter loads a coupon's detail or exchanges it, and the
 * view shows the detail bean.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.WelfareCouponDetailsBean

class WelfareCouponDetailsContract private constructor() {
    interface View : BaseMvpView {

        fun showWelfareCouponDetail(welfareCouponDetailsBean: WelfareCouponDetailsBean)
    }

    interface Presenter : BaseMvpPresenter<View>{

        fun loadWelfareCouponDetail(couponId: Int)

        /**
         * The id is a String, whereas loadWelfareCouponDetail takes an Int couponId.
         */
        fun exchangeWelfareCoupon(id: String)
    }
}
