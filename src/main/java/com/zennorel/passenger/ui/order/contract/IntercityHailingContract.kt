/*
 * Declares the intercity hailing view and presenter. The presenter covers the booking steps:
 * loading cities and payment methods, listing rental cars for a route, estimating a price, and
 * posting an order either without a payment type or with one. The view receives each of these
 * results, plus error and tip messages.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import org.json.JSONException

/**
 * @Description：跨城叫车
 */
class IntercityHailingContract private constructor() {
    interface View : BaseMvpView {
        fun showProvincialCities(cities: List<InterProvincialCitesBean>,isHistory:Boolean)
        fun showSupportPay(pay: SupportPayBean?)
        fun onSupportPaysSuccess(pays: List<SupportPayBean>)
        fun showRentalCars(rentalCars: List<RentalCarsBean>)
        fun showEstimatePrice(price: String,id:Int)
        fun showCityId(cityId: CityIdBean)
        fun showOrderCreated(orderInfo: OrderInfoBean,orderNo: String)
        fun showOrderStatus(orderNo: String,status: Int)
        fun showErrorMessage(msg: String)
        fun showTipMessage(msg: String,status:Int)
        fun hideLoading()
    }

    interface Presenter : BaseMvpPresenter<View> {
        /**
         * Default values on an interface method apply to every implementation, which may not
         * redeclare them, so callers can leave out isHistory and get true.
         */
        fun getInterProvincialCities(type: Int,isHistory:Boolean=true)
        fun loadSupportPays()
        fun getInterProvincialCars(
            startCityId: Int,
            endCityId: Int,
            areTwoWay: Boolean,
            reservationTime: String,
            accompaniedByDriver: Boolean = true,
            number: String,
            maxPrice: String,
            minPrice: String
        )

        fun queryEstimatePrice(
            startLat: Double,
            startLng: Double,
            startLandmark: String,
            endLandmark: String?,
            carId: Int,
            couponId: String?
        )

        /**
         * postOrder takes discountPrice third while postOrderWithPayment takes it last, so
         * positional calls must follow each signature's own order; flightNo defaults to an empty
         * string.
         */
        fun postOrder(
            orderInfo: OrderInfoBean,
            rentalCar: RentalCarsBean,
            discountPrice: String,
            applyAtOnce: Boolean,
            useCoupon: Int,
            couponId: String,
            flightNo: String = ""
        )
        @Throws(JSONException::class)
        fun postOrderWithPayment(
            orderInfo: OrderInfoBean,
            rentalCar: RentalCarsBean,
            payType:String,
            applyAtOnce: Boolean,
            useCoupon: Int,
            couponId: String,
            discountPrice: String
        )
        fun refreshEstimate()
    }
}
