/*
 * Drives a paged coupon list: the presenter refreshes or loads more under filters and exchanges
 * coupons by code, while the view receives a head model, pages wrapped in BaseListBean, and
 * success or failure signals.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.CouponHeadModel
import com.zennorel.passenger.ui.home.model.DiscountCouponBean

/**
 * @Description：卡券列表契约接口类
 */
object DiscountCouponContract {

    /**
     * Refresh and load-more pages arrive on separate callbacks; onQueryCouponFail and
     * onExchangeFail carry no message.
     */
    interface View : BaseMvpView {

        /**
         * 查询卡券头信息成功
         */
        fun onQueryCouponHeadSuccess(result: CouponHeadModel)

        /**
         * 查询所有卡券数据成功
         */
        fun onQueryDiscountCouponSuccess(result: BaseListBean<DiscountCouponBean>)

        /**
         * 加载更多卡券数据成功
         */
        fun onLoadMoreDiscountCouponSuccess(result: BaseListBean<DiscountCouponBean>)

        /**
         * 兑换卡券成功
         */
        fun onExchangeSuccess()

        /**
         * 兑换卡券失败
         */
        fun onExchangeFail()

        /**
         * 查询卡券失败
         */
        fun onQueryCouponFail()
    }

    /**
     * Both list methods take the same filters in different orders, with isFirst right after sort
     * in refreshDiscountCouponList but last in loadmoreDiscountCouponList, so callers should name
     * optional arguments instead of passing them by position. In exchangeByCode only activatedCode
     * is required; couponId defaults to 0 and type to true.
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 刷新查询所有卡券数据
         */
        fun refreshDiscountCouponList(
            status: String?,
            category: String?,
            keyword: String?,
            page: Int,
            size: Int,
            sort: String = "",
            isFirst: Boolean = false,
            startDate: String? = "",
            startTime: Int? = null,
            endDate: String? = "",
            endTime: Int? = null,
            minAmount: Int? = null
        )

        /**
         * 加载更多卡券数据
         */
        fun loadmoreDiscountCouponList(
            status: String?,
            category: String?,
            keyword: String?,
            page: Int,
            size: Int,
            sort: String = "",
            startDate: String? = "",
            startTime: Int? = null,
            endDate: String? = "",
            endTime: Int? = null,
            minAmount: Int? = null,
            isFirst: Boolean = false
        )

        /**
         * 兑换优惠卡券
         */
        fun exchangeByCode(
            activatedCode: String,
            couponId: Int = 0,
            type: Boolean = true,
            title: String? = "",
            amount: Int? = null,
            source: String? = "",
            rentalDure: Int? = null,
            tag: Int? = null
        )
    }
}
