/*
 * Lets a view change an order's address: the presenter sends string maps for a price quote and for
 * the change, and the view receives the price or the updated order.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * @Description：目的地中转契约接口类
 */
object DestinationTransitContract {
    interface View : BaseMvpView {

        /**
         * 修改地址成功
         */
        fun modifyAddressSuccess(orderInfo: OrderInfoBean)

        /**
         * 获取修改地址单价成功
         */
        fun getModifyPriceSuccess(isHighWayPrice: String, price: String)

    }

    /**
     * Keys in these maps are not checked at compile time.
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 修改地址
         */
        fun modifyAddress(params: Map<String, String>)

        /**
         * 获取修改订单单价
         */
        fun modifyPrice(params: Map<String, String>)

    }
}
