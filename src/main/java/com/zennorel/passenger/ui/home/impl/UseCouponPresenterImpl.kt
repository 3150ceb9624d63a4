/*
 * Applies or removes a discount on an order and keeps the shared order in OrderManager in step
 * with the server. useCoupon and cancelUseCoupon each build a form map and hand it to useDiscount.
 * useDiscount posts the map, stores the returned order and picks the view callback from isAll.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.UseCouponContract
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class UseCouponPresenterImpl
    : BaseMvpPresenterImpl<UseCouponContract.View>(), UseCouponContract.Presenter {

    // isAll only chooses the callback. true calls showUseCouponSuccess and false calls
    // showUseCouponFail, and each gets the returned order after it has been stored.
    private fun useDiscount(params: MutableMap<String, String>, isAll: Boolean) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.useCoupon(params)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    OrderManager.instance.updateOrder(it.data as OrderInfoBean)
                    if (isAll) {
                        mView?.showUseCouponSuccess(it.data as OrderInfoBean)
                    } else {
                        mView?.showUseCouponFail(it.data as OrderInfoBean)
                    }
                    mView?.unloading()
                }) {
                    it.handleHttpError {
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                }
        )
    }

    override fun useCoupon(orderId: String, couponId: Int) {
        val params = mutableMapOf<String, String>().apply {
            put("order_id", orderId)
            // The coupon id goes under member_card_code_id here, but under coupon_id in
            // cancelUseCoupon.
            put("member_card_code_id", couponId.toString())
        }
        useDiscount(params, false)
    }

    override fun cancelUseCoupon(orderId: String, couponId: Int) {
        val params = mutableMapOf<String, String>().apply {
            put("order_id", orderId)
            put("coupon_id", couponId.toString())
        }
        val bookingDto = OrderManager.instance.order
        // Coordinates are read from the shared order and sent as text. The keys mix start_latitude
        // with the shorter start_lng, end_lat and end_lng.
        params["start_latitude"] = bookingDto.start_latitude.toString()
        params["start_lng"] = bookingDto.start_longitude.toString()
        params["end_lat"] = bookingDto.end_latitude.toString()
        params["end_lng"] = bookingDto.end_longitude.toString()
        useDiscount(params, true)
    }
}
