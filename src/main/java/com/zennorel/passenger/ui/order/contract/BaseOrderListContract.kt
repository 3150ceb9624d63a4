/*
 * Declares the order list view and presenter: the presenter queries orders by filters and page or
 * cancels one, and the view receives lists, a deletion, errors, toasts or an empty result.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * @Description：订单列表
 */
class BaseOrderListContract private constructor() {
    interface View : BaseMvpView {
        fun showOrderList(orderType: Int, orders: List<OrderInfoBean>)
        fun appendOrderList(orderType: Int, orders: List<OrderInfoBean>)
        fun onOrderDeleted(orderId: String)
        fun showLoadError(message: String)
        fun showToast(message: String)
        fun onListEmpty()
    }

    interface Presenter : BaseMvpPresenter<View> {

        /**
         * Only startTime and endTime are required; every other filter, including page number and
         * size, may be null.
         */
        fun queryOrderList(
            orderType: Int,
            orderNo: String?,
            driverPhone: String?,
            startTime: String,
            endTime: String,
            pickup: String?,
            dropoff: String?,
            serviceType: String?,
            orderStatus: String?,
            pageNo: String?,
            pageSize: String?
        )

        fun cancelOrder(orderNo: String)
    }
}
