/*
 * Binds the coupon-record list to the shared refreshable-list contract with CouponRecordBean
 * items, adding no members.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.home.model.CouponRecordBean

/**
 * @Description：优惠卡券记录列表
 */
object CouponRecordContract {
    interface View : BaseRefreshContract.View<CouponRecordBean>
    interface Presenter<M> : BaseRefreshContract.Presenter<M>

}
