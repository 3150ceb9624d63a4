/*
 * Declares the order detail view and presenter: the presenter loads an order's status and detail,
 * pays, confirms or cancels it with a reason, and queries its fees. The view receives each outcome
 * along with pay, invalid-order and general failure messages.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean

/**
 * @Description：订单详情
 */
class OrderDetailContract private constructor() {
    interface View : BaseMvpView {
        fun showOrderDetail(orderInfo: OrderInfoBean)
        fun showCancelReason(code: String)
        fun getCancelOrderFeeSuccess(orderNo: String,cancelOrderModel: CancelOrderModel)
        fun onUserCancelOrderSuccess(orderNo: String,orderInfo: OrderInfoBean)
        fun showPriceDetail(orderFeeList: OrderPriceDetailBean)
        fun showOrderStatus(orderInfo: OrderInfoBean)
        fun showPayError(msg: String)
        fun showInvalidOrder(msg: String)
        fun showFailure(msg: String)
    }

    interface Presnter : BaseMvpPresenter<View> {
        fun loadOrderStatus(orderNo: String)
        fun queryOrderDetail(orderNo: String)
        fun payOrder(orderNo: String)
        fun confirmOrder(orderNo: String)
        fun cancelOrderWithReason(orderNo: String,reason: String)
        /**
         * coupon_code is nullable, so the fee query can be called with no coupon.
         */
        fun queryOrderFee(orderNo: String,coupon_code: String?) //订单费用组成
    }
}
