/*
 * Void coupon contract: the presenter voids a coupon and the view gets a success signal with no
 * data.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class VoidCouponContract private constructor(){
    interface View : BaseMvpView {
        fun showVoidSuccess()
    }

    interface Presenter : BaseMvpPresenter<View> {
        /**
         * hirer is a String here, while UseCouponContract takes it as an Int.
         */
        fun voidCoupon(caseId: String, hirer: String)
    }
}
