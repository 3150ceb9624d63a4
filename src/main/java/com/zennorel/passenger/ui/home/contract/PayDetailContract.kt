/*
 * Payment detail contract: the presenter loads detail for an order id, and the view either shows
 * the detail or receives a paid order.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class PayDetailContract {

    interface View : BaseMvpView {
        /**
         * Takes no arguments, so no detail data passes through this call.
         */
        fun showPayDetail()

        fun onOrderPaid(orderBean: OrderInfoBean)
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun loadPayDetail(orderId: String)
    }
}
