/*
 * Web coupon contract: the presenter loads coupon data for an Int hirerId, and the view shows it
 * as a DiscountDataBean.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.DiscountDataBean

class WebCouponContract private constructor() {

    interface View : BaseMvpView {
        fun showWebCoupon(webDataBean: DiscountDataBean)
    }

    interface Presenter : BaseMvpPresenter<View>{
        fun loadWebCoupon(hirerId: Int)
    }
}
