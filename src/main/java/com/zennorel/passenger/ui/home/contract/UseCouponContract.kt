/*
 * Coupon use contract: the presenter applies or cancels a coupon for a caseId, and the view gets
 * the order back on success or failure.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class UseCouponContract private constructor() {

    interface View : BaseMvpView {
        fun showUseCouponSuccess(orderInfoBean: OrderInfoBean)
        /**
         * Failure still receives an OrderInfoBean, just as success does.
         */
        fun showUseCouponFail(orderInfoBean: OrderInfoBean)
    }

    interface Presenter : BaseMvpPresenter<View>{
        fun useCoupon(caseId: String, hirer: Int)
        fun cancelUseCoupon(caseId: String, hirer: Int)
    }
}
