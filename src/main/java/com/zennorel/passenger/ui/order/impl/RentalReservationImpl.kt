/*
 * Presenter of the rental booking screen: each method sends one request through
 * ApiManager.awesomeService, registers it with addSubscription and reports the answer to mView,
 * which may be null. Requests that block the screen pair loading with unloading on both the
 * success and the error path. The shared OrderManager order supplies the card, coupon and use_type
 * that getRentalCars sends, and postOrder stores the created order back into it. createOrderJson
 * runs the member car check and calls postOrder only if the check passes. ServiceCityManager
 * supplies the city names and the cached index data that loadSupportPays updates.
 */
package com.zennorel.passenger.ui.order.impl

import android.text.TextUtils
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.MemberTaxiConditionCheckBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderResultBean
import com.zennorel.passenger.ui.order.contract.RentalReservationContract
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 包车预约
 */
class RentalReservationImpl : BaseMvpPresenterImpl<RentalReservationContract.View>(), RentalReservationContract.Presenter {

    /**
     * Resolves the city of a newly chosen departure point. A non-empty address or collect value
     * from the caller replaces the one returned by the server; city id 0 means the point is not
     * served and the server message is shown instead.
     */
    override fun getCityByLocation(
        lat: Double,
        lng: Double,
        street: String,
        collect_address: String?,
        collect_address_id: Int,
        collect_pic: String?
    ) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getCityId(lat, lng)
                .map(RentalReservationArgsFunction(street, collect_address, collect_address_id, collect_pic))
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    mView?.unloading()
                    val city = bean?.data as CityIdBean
                    if (city.city_id != 0) {
                        mView?.showCity(city)
                    } else {
                        mView?.showMessage(bean.msg)
                    }
                }) { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                    // Runs after the error handler on every failure, so the loading state is
                    // cleared even when handleHttpError does not call its block.
                    mView?.unloading()
                }
        )
    }

    /**
     * Asks for the rental packages and cars at the departure point. With checkCardOrCoupon the
     * order's member card, or else its coupon, is sent so the prices come back discounted.
     */
    override fun getRentalCars(
        cityId: Int,
        start_latlng: String,
        required_time: String,
        stop_points: String,
        checkCardOrCoupon: Boolean
    ) {
        // Optional fields are left out of the form instead of being sent empty; city id 0 counts
        // as unknown and is omitted.
        val map = HashMap<String, String>()
        if (cityId != 0) {
            map["city_id"] = cityId.toString()
        }
        map["start_latlng"] = start_latlng
        if (!TextUtils.isEmpty(required_time)) {
            map["required_time"] = required_time
        }
        if (!TextUtils.isEmpty(stop_points)) {
            map["stop_points"] = stop_points
        }
        // The member card takes precedence over the coupon. Card 12 with coupon 7 sends only
        // member_card_code_id=12; card 0 with coupon 7 sends coupon_id=7; if both are 0, neither
        // is sent.
        if (checkCardOrCoupon) {
            val memberCardCodeId = OrderManager.instance.order.member_card_code_id
            val couponId = OrderManager.instance.order.coupon_id
            if (memberCardCodeId != 0) {
                map["member_card_code_id"] = memberCardCodeId.toString()
            } else if (couponId != 0) {
                map["coupon_id"] = couponId.toString()
            }
        }
        // use_type always comes from OrderManager's order, even when checkCardOrCoupon is false.
        map["use_type"] = OrderManager.instance.order.use_type.toString()

        // The request is sent 250 ms after the call, from the timer's stream, and then moved onto
        // the network schedulers.
        addSubscription(
            Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap { ApiManager.awesomeService.getRentalCars(map) }
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    @Suppress("UNCHECKED_CAST")
                    mView?.showRentalCars((bean?.data as List<RentalCarsBean>?) ?: ArrayList())
                }) { e ->
                    e.handleHttpError {
                        // The error code is passed along with the message, so the view can tell
                        // failures apart.
                        mView?.showFailure(it.message, it.code)
                    }
                }
        )
    }

    /**
     * Loads the pay types (argument 2, as the other booking screens use) and writes them back
     * into the cached index data when it exists.
     */
    override fun loadSupportPays() {
        addSubscription(
            ApiManager.awesomeService.getSupportPays(2)
                .compose(applyComputeSchedulers())
                .subscribe({ bean ->
                    @Suppress("UNCHECKED_CAST")
                    val pays = bean?.data as MutableList<SupportPayBean>
                    // The cached index data is changed only if it already exists, and it is then
                    // assigned back through the manager's property. The view is told in either
                    // case.
                    ServiceCityManager.instance.indexData?.apply {
                        support_pays = pays
                        ServiceCityManager.instance.indexData = this
                    }
                    mView?.onSupportPaysSuccess(pays)
                }) { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                }
        )
    }

    /**
     * Posts the rental order. Optional ids and texts are added only when set; the chosen car goes
     * in type_data with its strategy.
     */
    override fun postOrder(order: OrderInfoBean, car: RentalCarsBean, pay_type: String, use_remark: String) {
        val map = HashMap<String, String>()
        map["page_source"] = order.page_source.toString()
        // card_id is sent only when it is positive; 0 and negative values are left out.
        if (order.card_id > 0) {
            map["card_id"] = order.card_id.toString()
        }
        map["pay_type"] = pay_type
        map["from_city_id"] = order.city_id.toString()
        map["from_address"] = order.start_address.toString()
        map["from_latitude"] = order.start_latitude.toString()
        map["from_longitude"] = order.start_longitude.toString()
        // The three destination fields are sent together, and only when an end address is set. A
        // trip without a destination sends no to_ fields.
        if (!TextUtils.isEmpty(order.end_address)) {
            map["to_address"] = order.end_address.toString()
            map["to_latitude"] = order.end_latitude.toString()
            map["to_longitude"] = order.end_longitude.toString()
        }
        if (!TextUtils.isEmpty(order.start_address_pic)) {
            map["start_address_pic"] = order.start_address_pic.toString()
        }
        if (!TextUtils.isEmpty(order.end_address_pic)) {
            map["end_address_pic"] = order.end_address_pic.toString()
        }
        map["use_type"] = order.use_type.toString()
        map["start_time"] = order.start_time.toString()
        if (!TextUtils.isEmpty(use_remark)) {
            map["use_remark"] = use_remark
        }

        // Favourite-place ids of start, first stop point and end, joined by commas, zeros skipped.
        var collectAddressId = ""
        // Example: start 5, first stop 0 and end 9 give "5,9"; start 0, stop 3 and end 0 give "3".
        // If all three are 0, the field is not sent.
        if (order.start_collect_id != 0) {
            collectAddressId = order.start_collect_id.toString()
        }
        order.stop_points_data?.firstOrNull()?.let {
            if (it.collect_id != 0) {
                collectAddressId = if (TextUtils.isEmpty(collectAddressId)) it.collect_id.toString() else "$collectAddressId,${it.collect_id}"
            }
        }
        if (order.end_collect_id != 0) {
            collectAddressId = if (TextUtils.isEmpty(collectAddressId)) order.end_collect_id.toString() else "$collectAddressId,${order.end_collect_id}"
        }
        if (!TextUtils.isEmpty(collectAddressId)) {
            map["collect_address_id"] = collectAddressId
        }
        if (!order.remark.isNullOrEmpty()) {
            map["remark"] = order.remark.toString()
        }
        // Unlike getRentalCars, this sends both the member card and the coupon when both are set.
        if (order.member_card_code_id != 0) {
            map["member_card_code_id"] = order.member_card_code_id.toString()
        }
        if (order.coupon_id != 0) {
            map["coupon_id"] = order.coupon_id.toString()
        }
        map["strategy_id"] = car.strategy_id.toString()
        // type_data always holds exactly one car with count 1, for example
        // [{"amount":<discount_price>,"count":1,"id":<id>,"strategy_id":<strategy_id>}]. The
        // amount is the discounted price.
        map["type_data"] = JSONArray().apply {
            put(JSONObject().apply {
                put("amount", car.discount_price)
                put("count", 1)
                put("id", car.id)
                put("strategy_id", car.strategy_id)
            })
        }.toString()
        // Only the first stop point is sent, and its latlng is written as "lat,lng".
        order.stop_points_data?.firstOrNull()?.let { bean ->
            map["stop_points_data"] = JSONArray().apply {
                put(JSONObject().apply {
                    put("name", bean.name)
                    put("latlng", "${bean.lat},${bean.lng}")
                })
            }.toString()
        }
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.postOrder(map)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    val orderBean = (bean?.data as OrderResultBean).order
                    // The view gets the new order before OrderManager stores it, so anything the
                    // view reads from OrderManager at that moment still holds the previous order.
                    mView?.showOrderResult(orderBean, bean.msg)
                    OrderManager.instance.saveOrder(orderBean)
                    mView?.unloading()
                }) { e ->
                    e.handleHttpError {
                        // Same server codes as the other booking screens: 4210 drops the coupon,
                        // 4207/4406 report an expired order.
                        when (it.code) {
                            // These codes are passed to showOrderError with their code, and the
                            // view decides what to do for each one.
                            4202, 4206, 4208, 4002 -> mView?.showOrderError(it.message, it.code)
                            4210 -> {
                                // For 4210 the progress view is hidden before the message is
                                // shown. The loading state is cleared below, as in every other
                                // case.
                                mView?.hideProgress()
                                mView?.showError(it.message)
                            }
                            // These two codes produce only a toast, not an error message.
                            4207, 4406 -> mView?.showToast(it.message)
                            else -> mView?.showError(it.message)
                        }
                    }
                    mView?.unloading()
                }
        )
    }

    /**
     * Asks the server first whether this member car may be called for the order; only a passed
     * check goes on to postOrder, otherwise the server's tip is toasted.
     */
    override fun createOrderJson(order: OrderInfoBean, car: RentalCarsBean, pay_type: String, use_remark: String) {
        val jsonObj = JSONObject()
        jsonObj.put("car_type", "${car.id}")
        jsonObj.put("city_id", "${order.city_id}")
        // A real-time order uses the current time in epoch seconds, so 12345678 ms becomes 12345.
        // A booked order sends its start_time.
        val useTime = if (order.isRealOrder) System.currentTimeMillis() / 1000 else order.start_time
        jsonObj.put("use_time", "$useTime")
        jsonObj.put("amount", car.discount_price.toString())
        jsonObj.put("scene_type", "${order.use_type}")
        jsonObj.put("location_start", JSONObject().apply {
            put("lng", order.start_longitude)
            put("lat", order.start_latitude)
        })
        // With no end address, location_end is still sent, with lng and lat set to 0.
        jsonObj.put("location_end", JSONObject().apply {
            if (!TextUtils.isEmpty(order.end_address)) {
                put("lng", order.end_longitude)
                put("lat", order.end_latitude)
            } else {
                put("lng", 0)
                put("lat", 0)
            }
        })
        // This check is sent as a JSON body, unlike postOrder, which sends its fields as a form
        // map.
        val body = jsonObj.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.checkMemberTaxiCondition(body)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    val check = bean.data as MemberTaxiConditionCheckBean
                    mView?.unloading()
                    // When the check passes, postOrder shows its own loading, because this one has
                    // just been cleared.
                    if (check.status) {
                        postOrder(order, car, pay_type, use_remark)
                    } else if (!TextUtils.isEmpty(check.tips_txt)) {
                        ToastUtils.showShort(check.tips_txt)
                    }
                }) { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                    mView?.unloading()
                }
        )
    }

    /**
     * Loads the pay type of the passenger's last order, which the view preselects.
     */
    override fun cancelRequests() {
        addSubscription(
            ApiManager.awesomeService.getLastOrderPayType()
                .compose(applyComputeSchedulers())
                .subscribe({ bean ->
                    mView?.showSupportPay(bean?.data as SupportPayBean?)
                }) { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                }
        )
    }

    companion object {
        /** Completes the departure's city answer (RentalReservationArgsFunction) before it reaches the view. */
        @JvmStatic
        fun withAddressInfo(street: String, collect_address: String?, collect_address_id: Int, collect_pic: String?, bean: ResultBean<*>) {
            (bean?.data as CityIdBean).run {
                // The city's name is looked up among the served cities. If several have the same
                // id, the last one wins; with no match, or with city id 0, cityName is left as the
                // server sent it.
                if (city_id != 0) {
                    ServiceCityManager.instance.serviceCities.forEach {
                        if (it.id == city_id) {
                            cityName = it.name
                        }
                    }
                }
                // A non-empty value from the caller replaces the server's value. Empty or zero
                // arguments leave the server's value as it is.
                if (!TextUtils.isEmpty(street)) {
                    address = street
                }
                if (!TextUtils.isEmpty(collect_address)) {
                    this.collect_address = collect_address
                }
                if (collect_address_id != 0) {
                    this.collect_address_id = collect_address_id
                }
                if (!TextUtils.isEmpty(collect_pic)) {
                    this.collect_pic = collect_pic
                }
            }
        }
    }
}
