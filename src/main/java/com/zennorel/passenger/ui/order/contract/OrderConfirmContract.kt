/*
 * Declares the order confirmation view and presenter: the presenter submits an order with its
 * PriceBean and recalculates the price from a price string, and the view shows price info, a
 * confirmation tip, errors, loading state and the payment result.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.model.PriceBean
import org.json.JSONException

/**
 * @Description：订单确认
 */
class OrderConfirmContract private constructor() {
    interface View : BaseMvpView {
        fun showOrderError(msg: String)

        fun showConfirmTip(tip: String)
        fun showPriceInfo(price: PriceBean)
        fun showLoading()
        fun dismissLoading()
        fun showPayResult(paySuccessMsg: String, payType: Int)
    }

    interface Presenter : BaseMvpPresenter<View> {
        @Throws(JSONException::class)
        fun submitOrder(orderInfo: OrderInfoBean, priceBean: PriceBean)

        fun calculatePrice(orderInfo: OrderInfoBean, price: String)
    }
}
