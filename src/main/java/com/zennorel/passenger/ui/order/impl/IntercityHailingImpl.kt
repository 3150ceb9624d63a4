/*
 * Presenter for an intercity ride screen. It finds the city for a picked point, loads payment
 * options, fetches car offers and destination cities, and submits orders. Every request is an Rx
 * chain registered through addSubscription, and its results go to the nullable mView. Orders are
 * placed in two stages: postOrderWithPayment sends a JSON eligibility check and calls postOrder
 * only when the check returns status true. For use_type 20, postOrder first uploads the goods
 * pictures and then sends the form. The companion's applyCityInfo completes a city answer using
 * the caller's address and saved-address values.
 */
package com.zennorel.passenger.ui.order.impl

import android.text.TextUtils
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ext.uploadPics
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.MemberTaxiConditionCheckBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderResultBean
import com.zennorel.passenger.ui.order.contract.IntercityHailingContract
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the contract's presenter on top of BaseMvpPresenterImpl, which supplies mView,
 * addSubscription and the network and compute scheduler transformers used by every request below.
 */
class IntercityHailingImpl : BaseMvpPresenterImpl<IntercityHailingContract.View>(), IntercityHailingContract.Presenter {

    /**
     * 获取城市位置id
     */
    override fun queryEstimatePrice(
        lat: Double,
        lng: Double,
        street: String,
        collect_address: String?,
        collect_address_id: Int,
        collect_pic: String?
    ) {
        // The loading state set here is cleared on both the success path and the error path below.
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getCityId(lat, lng)
                .map(IntercityHailingArgsFunction(street, collect_address, collect_address_id, collect_pic))
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { bean ->
                        mView?.unloading()
                        (bean.data as CityIdBean).run {
                            // A city_id of 0 means the point did not resolve to a city, so the
                            // server's msg is shown instead of the city.
                            if (city_id != 0) {
                                mView?.showCityId(bean.data as CityIdBean)
                            } else {
                                mView?.showMessage(bean.msg)
                            }
                        }

                    },
                    { e ->
                        e.handleHttpError {
                            mView?.showError(it.message)
                        }
                        mView?.unloading()
                    }
                )
        )
    }


    /**
     * Runs with no loading indicator, on the compute schedulers; the argument 2 is passed to
     * getSupportPays as it stands.
     */
    override fun loadSupportPays() {
        addSubscription(
            ApiManager.awesomeService.getSupportPays(2)
                .compose(applyComputeSchedulers())
                .subscribe(
                    { bean ->
                        ServiceCityManager.instance.indexData?.apply {
                            // The cache is updated only when indexData already exists; if it is
                            // null the apply block is skipped, but the view below still gets the
                            // list.
                            support_pays = bean.data as List<SupportPayBean>?
                            ServiceCityManager.instance.indexData = this
                        }
                        mView?.onSupportPaysSuccess(bean.data as List<SupportPayBean>)
                    }
                ) { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                }
        )
    }

    /**
     * Builds a JSON eligibility body from the order and car and posts it to
     * checkMemberTaxiCondition; the actual order submission happens in postOrder only after this
     * check passes.
     */
    override fun postOrderWithPayment(
        order: OrderInfoBean,
        car: RentalCarsBean,
        pay_type: String,
        isBack: Boolean,
        to_city_id: Int,
        to_city_name: String,
        use_remark: String
    ) {

        val jsonObj = JSONObject()
        jsonObj.put("scene_type", order.use_type)
        jsonObj.put("car_type", "${car.id}")
        jsonObj.put("city_id", "${order.city_id}")
        // Real-time orders send the current time in seconds (milliseconds divided by 1000, e.g.
        // 5000 ms gives 5); booked orders send their stored start_time.
        val start_time = if (order.isRealOrder) System.currentTimeMillis() / 1000 else order.start_time
        jsonObj.put("use_time", "$start_time")
        jsonObj.put("amount", car.discount_price.toString())
        jsonObj.put("scene_type", "${order.use_type}")
        val location_start = JSONObject()
        location_start.put("lng", order.start_longitude)
        location_start.put("lat", order.start_latitude)
        jsonObj.put("location_start", location_start)
        // Without a destination address, the end location is sent as lng 0, lat 0 rather than
        // being left out.
        val location_end = if (!TextUtils.isEmpty(order.end_address)) {
            JSONObject().apply {
                put("lng", order.end_longitude)
                put("lat", order.end_latitude)
            }
        } else {
            JSONObject().apply {
                put("lng", 0)
                put("lat", 0)
            }
        }
        jsonObj.put("location_end", location_end)
        val jsonStr = jsonObj.toString()
        // The JSON string is sent as the raw request body with a UTF-8 JSON media type.
        val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = jsonStr.toRequestBody(MEDIA_TYPE_JSON)
        addSubscription(ApiManager.awesomeService.checkMemberTaxiCondition(body)
            .compose(applyNetworkSchedulers()).subscribe(
                { bean ->
                    // Loading is cleared before postOrder, which sets it again until its own
                    // result clears it.
                    mView?.unloading()
                    // When status is false, the only feedback is a toast of tips_txt, shown when
                    // it is non-empty; the view gets no callback.
                    if ((bean.data as MemberTaxiConditionCheckBean).status) {
                        postOrder(order, car, pay_type, isBack, to_city_id, to_city_name, use_remark)
                    } else {
                        (bean.data as MemberTaxiConditionCheckBean?)?.tips_txt?.let {
                            if (!TextUtils.isEmpty(it)) {
                                ToastUtils.showShort(it)
                            }
                        }
                    }
                },
                { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                    mView?.unloading()
                }
            ))
    }

    /**
     * Fetches the last pay type used and passes it to the view even when data is null, so
     * showSupportPay must accept null.
     */
    override fun refreshEstimate() {
        addSubscription(
            ApiManager.awesomeService.getLastOrderPayType()
                .compose(applyComputeSchedulers())
                .subscribe(
                    { bean ->
                        mView?.showSupportPay(bean.data as SupportPayBean?)
                    }
                ) { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                    }
                }
        )
    }

    /**
     * Requests intercity car offers for a route; the result is tracked in SensorsManager with the
     * city names and ids, whether it succeeds or fails.
     */
    override fun getInterProvincialCars(
        from_city_id: Int,
        to_city_id: Int,
        isOneWay: Boolean,
        start_latlng: String,
        useCard: Boolean,
        from_city_name: String,
        to_city_name: String,
        end_latlng: String,
    ) {
        mView?.loading()
        val params = HashMap<String, String>().apply {
            put("start_latlng", start_latlng)
            put("end_latlng", end_latlng)
            put("from_city_id", from_city_id.toString())
            put("to_city_id", to_city_id.toString())
            put("is_one_way", isOneWay.toString())
            // Card and coupon come from OrderManager's stored order, not from the arguments. A
            // member card takes precedence: with cardId 12 and couponId 7, only
            // member_card_code_id=12 is sent, and coupon_id is sent only when there is no card.
            if (useCard) {
                val cardId = OrderManager.instance.order.member_card_code_id
                val couponId = OrderManager.instance.order.coupon_id
                if (cardId != 0) {
                    put("member_card_code_id", cardId.toString())
                } else {
                    if (couponId != 0) {
                        put("coupon_id", couponId.toString())
                    }
                }
            }
        }

        // The request is issued 250 ms after subscription, through timer plus flatMap.
        addSubscription(
            Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap {
                    return@flatMap ApiManager.awesomeService.getInterProvincialCars(params)
                }
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    SensorsManager.trackInquiryResult(
                        isSuccess = true,
                        failReason = "",
                        startCity = from_city_name,
                        endCity = to_city_name,
                        startAdCode = from_city_id,
                        endAdCode = to_city_id
                    )
                    // The offers are shown only after the success is tracked; loading is cleared
                    // last.
                    mView?.showRentalCars(bean.data as List<RentalCarsBean>)

                    mView?.unloading()
                }) { e ->
                    e.handleHttpError {
                        // On failure, the tracking call, showTipMessage and the clearing of
                        // loading all run inside the handleHttpError callback.
                        SensorsManager.trackInquiryResult(
                            isSuccess = false,
                            failReason = it.message,
                            startCity = from_city_name,
                            endCity = to_city_name,
                            startAdCode = from_city_id,
                            endAdCode = to_city_id
                        )
                        mView?.showTipMessage(it.message, it.code)
                        mView?.unloading()
                    }
                }
        )
    }

    /**
     * Loads the destination cities reachable from city_id after a 250 ms delay; isBack is passed
     * back to the view unchanged so it can tell which direction the list is for.
     */
    override fun getInterProvincialCities(city_id: Int, isBack: Boolean) {
        addSubscription(
            Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap {
                    return@flatMap ApiManager.awesomeService.getInterProvincialDestinations(city_id)
                }
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    mView?.showProvincialCities(bean.data, isBack)
                    mView?.unloading()
                }) { e ->
                    e.handleHttpError {
                        // Errors are reported through showEstimatePrice with the server code, not
                        // through showError.
                        mView?.showEstimatePrice(it.message, it.code)
                        mView?.unloading()
                    }
                }
        )
    }

    /**
     * 提交订单
     */
    override fun postOrder(
        order: OrderInfoBean,
        car: RentalCarsBean,
        pay_type: String,
        isBack: Boolean,
        to_city_id: Int,
        to_city_name: String,
        use_remark: String,
    ) {
        // Builds a string-to-string form map from the order and car, adds a one-item type_data
        // JSON array, and posts it; delivery orders (use_type 20) first upload goods pictures.
        mView?.loading()
        val orderParams = HashMap<String, String>().apply {
            put("page_source", order.page_source.toString())
            if (order.card_id > 0) {
                put("card_id", order.card_id.toString())
            }
            put("pay_type", pay_type)
            put("from_city_id", order.city_id.toString())
            put("from_address", order.start_address.toString())
            put("from_latitude", order.start_latitude.toString())
            put("from_longitude", order.start_longitude.toString())
            // Without a destination address, the start address and coordinates are sent as the
            // destination too.
            if (!TextUtils.isEmpty(order.end_address)) {
                put("to_address", order.end_address.toString())
                put("to_latitude", order.end_latitude.toString())
                put("to_longitude", order.end_longitude.toString())
            } else {
                put("to_address", order.start_address.toString())
                put("to_latitude", order.start_latitude.toString())
                put("to_longitude", order.start_longitude.toString())
            }
            if (!TextUtils.isEmpty(order.start_address_pic)) {
                put("start_address_pic", order.start_address_pic.toString())
            }
            if (!TextUtils.isEmpty(order.end_address_pic)) {
                put("end_address_pic", order.end_address_pic.toString())
            }
            // The form always sends use_type "40". order.use_type itself only decides whether
            // flight_num is added (2) and whether the delivery upload path is taken (20).
            put("use_type", 40.toString())
            put("start_time", order.start_time.toString())
            if (order.use_type == 2 && !TextUtils.isEmpty(order.flight_num)) {
                put("flight_num", order.flight_num.toString())
            }

            // collect_address_id joins, with commas and in this order, the start's saved-address
            // id, the first stop point's, and the end's, skipping any that are 0. For example,
            // start 5, stop 0 and end 9 give "5,9"; stop points after the first are ignored.
            var collect_address_id = ""
            if (order.start_collect_id != 0) collect_address_id = order.start_collect_id.toString()
            val stopPointList = order.stop_points_data
            stopPointList?.firstOrNull()?.apply {
                if (this.collect_id != 0) {
                    collect_address_id = if (TextUtils.isEmpty(collect_address_id)) this.collect_id.toString() else "$collect_address_id,${this.collect_id}"
                }
            }
            if (order.end_collect_id != 0) collect_address_id = if (TextUtils.isEmpty(collect_address_id)) order.end_collect_id.toString() else "$collect_address_id,${order.end_collect_id}"
            if (!TextUtils.isEmpty(collect_address_id)) {
                put("collect_address_id", "$collect_address_id")
            }
            order.remark.let {
                if (!it.isNullOrEmpty()) {
                    put("remark", order.remark.toString())
                }
            }

            // Unlike getInterProvincialCars, both member_card_code_id and coupon_id are sent here
            // when they are non-zero.
            if (order.member_card_code_id != 0) {
                put("member_card_code_id", order.member_card_code_id.toString())
            }
            if (order.coupon_id != 0) {
                put("coupon_id", order.coupon_id.toString())
            }
            put("strategy_id", car.strategy_id.toString())
            put("inter_provincial_strategy_id", car.intercity_strategy_id.toString())

            // is_back is encoded as "1" for true and "2" for false.
            put("is_back", if (isBack) "1" else "2")
            put("to_city_id", to_city_id.toString())
            put("from_city_name", order.city_text)
            put("to_city_name", to_city_name)

        }

        // type_data holds a single object with the car's id and strategy_id, count 1 and amount 0,
        // serialized as a JSON array string.
        val jsonObj = JSONObject()
        jsonObj.put("amount", 0)
        jsonObj.put("count", 1)
        jsonObj.put("id", car.id)
        jsonObj.put("strategy_id", car.strategy_id)
        val jsonArray = JSONArray()
        jsonArray.put(jsonObj)
        orderParams["type_data"] = jsonArray.toString()
        println("type_data $jsonArray")
        // Overwrites the remark put in the map above with the raw order.remark when it is
        // non-empty.
        if (!TextUtils.isEmpty(order.remark)) {
            orderParams["remark"] = order.remark
        }
        if (!TextUtils.isEmpty(use_remark)) {
            orderParams["use_remark"] = use_remark
        }
        mView?.loading()


        // For delivery orders, goods_path is uploaded to the account's upload_url, or to an empty
        // string when there is no account. The order is posted only after the upload emits, so an
        // upload failure reaches the error handler below without posting.
        val postOrderObservable = if (order.use_type == 20) {
            // 上传图片
            order.delivery_data.goods_path.uploadPics(UserManeger.instance.account?.upload_url ?: "")
                .flatMap { bean ->
                    // 提交订单
                    orderParams["receiver_name"] = order.delivery_data.receiver_name
                    orderParams["receiver_phone_code"] = order.delivery_data.receiver_phone_code
                    orderParams["receiver_phone"] = order.delivery_data.receiver_phone
                    orderParams["goods_type"] = order.delivery_data.goods_type.toString()
                    orderParams["goods_type_name"] = order.delivery_data.goods_type_name
                    orderParams["goods_weight"] = order.delivery_data.goods_weight.toString()
                    // goods_pic carries the filename returned by the upload, which ties the order
                    // to the uploaded picture.
                    orderParams["goods_pic"] = (bean.data as UploadBean).filename
                    ApiManager.awesomeService.postOrder(orderParams)
                }
        } else {
            ApiManager.awesomeService.postOrder(orderParams)
        }

        // On success, the view is notified and the order saved in OrderManager only when the
        // returned order is not a real-time one; loading is cleared in either case.
        addSubscription(postOrderObservable
            .compose(applyNetworkSchedulers())
            .subscribe({ bean ->
                (bean.data as OrderResultBean).order.let { orderBean ->
                    if (!orderBean.isRealOrder) {
                        mView?.showOrderCreated(orderBean, bean.msg)
                        OrderManager.instance.saveOrder(orderBean)
                    }
                }
                mView?.unloading()
            }) { e ->
                e.handleHttpError {
                    // Server error codes are routed to different view calls. 4202, 4206 and 4208
                    // go to showOrderStatus; 4002 goes to both showOrderStatus and showError; 4210
                    // hides loading and then shows the error; 4207 and 4406 go to
                    // showErrorMessage; any other code goes to showError.
                    if (it.code == 4202 || it.code == 4206 || it.code == 4208) {
                        mView?.showOrderStatus(it.message, it.code)
                    } else if (it.code == 4002) {
                        // 当前订单未完成支付
                        LogUtils.d("jdoe", "订单未支付 = ${it.param}")
                        mView?.showOrderStatus(it.message, it.code)
                        mView?.showError(it.message)
                    } else if (it.code == 4210) {
                        mView?.hideLoading()
                        mView?.showError(it.message)
                    } else if (it.code == 4207 || it.code == 4406) {
                        mView?.showErrorMessage(it.message)
                    } else {
                        mView?.showError(it.message)
                    }
                }
                // Runs after handleHttpError for every error, whatever its code.
                mView?.unloading()
            })
    }

    companion object {
        /** Completes the departure's city answer (IntercityHailingArgsFunction) before it reaches the view. */
        @JvmStatic
        fun applyCityInfo(street: String, collect_address: String?, collect_address_id: Int, collect_pic: String?, bean: ResultBean<*>) {
            (bean.data as CityIdBean).run {
                if (city_id != 0) {
                    // Scans every service city; when several share city_id the last one's name
                    // wins, and when none match, cityName is left as the server sent it.
                    ServiceCityManager.instance.serviceCities.forEach {
                        if (it.id == city_id) {
                            cityName = it.name
                        }
                    }
                }
                // A non-empty street from the caller replaces the server's address; an empty
                // street keeps the server's.
                address = if (TextUtils.isEmpty(street)) {
                    (bean.data as CityIdBean).address
                } else {
                    street
                }

                // The caller's saved-address values replace the server's only when non-empty
                // (address, pic) or non-zero (id); otherwise the server's values are kept.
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
