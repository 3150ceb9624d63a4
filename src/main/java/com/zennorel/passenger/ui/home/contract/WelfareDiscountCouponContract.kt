/*
 * Welfare coupon list contract built entirely on the shared refresh-list interfaces.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.home.model.WelfareCouponBean

class WelfareDiscountCouponContract {
    interface View : BaseRefreshContract.View<WelfareCouponBean> {

    }

    /**
     * Extends BaseRefreshContract.Presenter with its own type M, while View fixes its item type to
     * WelfareCouponBean.
     */
    interface Presenter<M> : BaseRefreshContract.Presenter<M> {

    }
}
