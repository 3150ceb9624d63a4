/*
 * Order cancellation contract: the presenter cancels by caseId with a price and a nullable
 * riderId, and the view gets the fee or a cancelled order.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class OrderCancelContract private constructor() {

    interface View : BaseMvpView {
        fun getCancelOrderFeeSuccess(caseId: String, cancelOrderModel: CancelOrderModel)

        /**
         * Both success callbacks share one signature; the distinct names let the view react
         * differently to each.
         */
        fun onCancelOrderSuccess(orderId: String, orderInfoBean: OrderInfoBean)

        fun onUserCancelOrderSuccess(orderId: String, orderInfoBean: OrderInfoBean)
    }

    interface Presenter : BaseMvpPresenter<View>{
        fun cancelOrder(caseId: String, price: Double, riderId: String?)
    }
}
