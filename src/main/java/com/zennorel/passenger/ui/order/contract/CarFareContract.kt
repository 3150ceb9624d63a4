/*
 * Pairs a view with a presenter typed to it; neither adds any member to its MVP base.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * @Description：专车报价
 */
class CarFareContract {
    interface View : BaseMvpView {

    }

    interface Presenter : BaseMvpPresenter<View> {

    }
}
