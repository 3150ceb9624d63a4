/*
 * Binds the coupon-package list to the shared refreshable-list contract, adding no members.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.home.model.CouponPackageBean

/**
 * @Description：优惠劵包列表
 */
object CouponPackageContract {
    interface View : BaseRefreshContract.View<CouponPackageBean>
    /**
     * M stays open, unlike View.
     */
    interface Presenter<M> : BaseRefreshContract.Presenter<M>

}
