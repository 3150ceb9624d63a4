/*
 * Declares the presenter and view pair for the rental-only reservation confirmation screen. Both
 * are nested in a class with a private constructor, so that class only groups them under one name.
 * The presenter takes location, car list, payment method and order requests, and the view receives
 * their results, failures and the end of progress through its callbacks.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import org.json.JSONException

/**
 * 纯租车预约确认模块的 MVP 契约。
 */
class RentalReservationContract private constructor() {

    interface Presenter : BaseMvpPresenter<View> {
        fun getCityByLocation(latitude: Double, longitude: Double, address: String, number: String?, flag: Int, code: String?)
        /**
         * isFirst defaults to true, so a caller only passes it to mark a later load.
         */
        fun getRentalCars(cityId: Int, pickupTime: String, credit: String, itineraryId: String, isFirst: Boolean = true)
        fun loadSupportPays()
        /**
         * useCoupon defaults to an empty string, so an order can be posted without naming a
         * coupon.
         */
        fun postOrder(order: OrderInfoBean, car: RentalCarsBean, remindToken: String, useCoupon: String = "")
        /**
         * Declared as throwing JSONException so that Java callers must catch it; Kotlin callers
         * are not forced to.
         */
        @Throws(JSONException::class)
        fun createOrderJson(order: OrderInfoBean, car: RentalCarsBean, remindToken: String, useCoupon: String)
        fun cancelRequests()
    }

    interface View : BaseMvpView {
        fun showCity(city: CityIdBean)
        fun showSupportPay(rental: SupportPayBean?)
        fun showRentalCars(list: List<RentalCarsBean>)
        fun onSupportPaysSuccess(list: MutableList<SupportPayBean>)
        fun showOrderResult(response: OrderInfoBean, couponId: String)
        fun showOrderError(errorMsg: String, errorCode: Int)
        fun showToast(message: String)
        fun showFailure(errorMsg: String, errorCode: Int)
        fun hideProgress()
    }
}
