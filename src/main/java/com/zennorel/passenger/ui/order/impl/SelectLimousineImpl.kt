/*
 * Presenter for choosing a car and placing an order. It turns an OrderInfoBean and a LimousineBean
 * into request bodies and sends them through ApiManager.awesomeService, and each result goes to a
 * companion handler that updates whatever view is attached when the response arrives. An order
 * from getCarFares passes a member taxi check first and reaches postOrder only when the check
 * returns a true status. postOrder may first upload delivery pictures. Every request is registered
 * with addSubscription, and each loading() call here is matched by unloading() in the handlers.
 */
package com.zennorel.passenger.ui.order.impl

import android.text.TextUtils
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
import com.zennorel.passenger.ui.home.model.MemberTaxiConditionCheckBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderResultBean
import com.zennorel.passenger.ui.order.contract.SelectLimousineContract
import com.zennorel.passenger.ui.order.model.LimousineBean
import com.zennorel.passenger.ui.order.model.CarFareBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 选车
 */
class SelectLimousineImpl : BaseMvpPresenterImpl<SelectLimousineContract.View>(), SelectLimousineContract.Presenter {


    /**
     * Sends the scene, car type, city, use time, discounted amount and both coordinates as JSON to
     * the member taxi check. handleMemberTaxiCheck then calls postOrder with the same arguments if
     * the check passes.
     */
    override fun getCarFares(
        order: OrderInfoBean,
        car: LimousineBean,
        pay_type: String,
        use_remark: String
    ) {
        // 先校验会员车叫车条件，通过后再发单
        val jsonObject = JSONObject()
        jsonObject.put("scene_type", order.use_type)
        jsonObject.put("car_type", car.id.toString() + "")
        jsonObject.put("city_id", order.city_id.toString() + "")
        // A real-time order sends the current time in whole seconds, so 1234567 ms becomes 1234.
        // Other orders send their stored start_time unchanged.
        jsonObject.put(
            "use_time", (if (order.isRealOrder()) System.currentTimeMillis() / 1000 else order.start_time).toString() + ""
        )
        jsonObject.put("amount", car.discount_price.toString() + "")
        jsonObject.put("scene_type", order.use_type.toString() + "")
        val locationStart = JSONObject()
        locationStart.put("lng", order.start_longitude)
        locationStart.put("lat", order.start_latitude)
        jsonObject.put("location_start", locationStart)
        // With no end address the end location is sent as 0,0, so location_end is always in the
        // body.
        val locationEnd = if (!TextUtils.isEmpty(order.end_address)) {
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
        jsonObject.put("location_end", locationEnd)
        val jsonString: String = jsonObject.toString()
        // This is the OkHttp overload that takes a media type and a String, so the JSON goes out
        // as a UTF-8 application/json body.
        val body =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonString)
        addSubscription(
            ApiManager.awesomeService
                .checkMemberTaxiCondition(body)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    handleMemberTaxiCheck(
                        this,
                        order,
                        car,
                        pay_type,
                        use_remark,
                        bean
                    )
                }) { e -> handleMemberTaxiCheckError(this,e) })
    }

    /**
     * The loading indicator is shown before the departure check. If there is no departure city, no
     * request is made and the indicator is dismissed at once.
     */
    override fun loadCarFares() {
        mView?.loading()
        val departure = ServiceCityManager.instance.departure
        if (departure != null) {
            // Fares are requested for the departure city's id and the current order's use_type.
            // The success handler and the error handler both call unloading, so the indicator
            // shown above is cleared either way.
            addSubscription(
                ApiManager.awesomeService
                    .getChargeData(departure.id, OrderManager.instance.order.use_type)
                    .compose(applyComputeSchedulers())
                    .subscribe({ bean -> handleCarsLoaded(this, bean) },
                        { e -> handleCarsError(this,e) })
            )
        } else {
            mView?.unloading()
        }
    }

    /**
     * Asks for the supported pay methods with a fixed argument of 2. A successful list is also
     * cached into ServiceCityManager's indexData when that is already loaded.
     */
    override fun loadSupportPays() {
        addSubscription(
            ApiManager.awesomeService
                .getSupportPays(2)
                .compose(applyComputeSchedulers())
                .subscribe({ bean ->
                    handleSupportPaysLoaded(this,bean)
                }
                ) { e ->
                    handleSupportPaysError(this,e)
                }
        )
    }

    /**
     * Fetches the pay type of the last order and gives it to the view through showSupportPay. A
     * failure is only reported through handleHttpError.
     */
    override fun cancelRequests() {
        addSubscription(
            ApiManager.awesomeService
                .getLastOrderPayType()
                .compose(applyComputeSchedulers())
                .subscribe({ bean ->
                    handleLastPayTypeLoaded(this,bean)
                }
                ) { e ->
                    handleLastPayTypeError(this,e)
                }
        )
    }

    /**
     * Builds a flat string map of form fields from the order and the chosen car, shows loading,
     * then posts it. Optional fields are added only when they hold a value, meaning a positive or
     * non-zero id or a non-empty string, so unset ids and blank text are left out of the request.
     */
    override fun postOrder(
        order: OrderInfoBean,
        car: LimousineBean,
        pay_type: String,
        use_remark: String
    ) {
        val map = HashMap<String, String>()
        map["page_source"] = order.page_source.toString()
        if (order.merchant_id > 0) {
            map["merchant_id"] = order.merchant_id.toString()
        }
        if (order.card_id > 0) {
            map["card_id"] = order.card_id.toString()
        }
        map["pay_type"] = pay_type
        //上车 城市 地址经纬度
        map["from_city_id"] = order.city_id.toString()
        map["from_address"] = order.start_address.toString()
        map["from_latitude"] = order.start_latitude.toString()
        map["from_longitude"] = order.start_longitude.toString()

        //下车地址经纬度
        map["to_address"] = order.end_address.toString()
        map["to_latitude"] = order.end_address.toString()
        map["to_latitude"] = order.end_latitude.toString()
        map["to_longitude"] = order.end_longitude.toString()

        if (!TextUtils.isEmpty(order.start_address_pic)) {
            map["start_address_pic"] = order.start_address_pic.toString()
        }
        if (!TextUtils.isEmpty(order.end_address_pic)) {
            map["end_address_pic"] = order.end_address_pic.toString()
        }
        map["use_type"] = order.use_type.toString()
        // start_time is sent only for orders that are not real-time.
        if (!order.isRealOrder()) {
            map["start_time"] = order.start_time.toString()
        }

        // The !! cannot fail here, because TextUtils.isEmpty treats null as empty. Only use_type 2
        // carries a flight number.
        if (order.use_type == 2 && !TextUtils.isEmpty(order.flight_num)) {
            map["flight_num"] = order.flight_num!!
        }
        if (!TextUtils.isEmpty(use_remark)) {
            map["use_remark"] = use_remark
        }


        // Collects favourite-place ids as a comma-separated list in the order start, first stop
        // point, end, and skips any id of 0. For example, start 12, stop 0 and end 34 give
        // "12,34". If every id is 0 the string stays empty and the field is left out.
        var collect_address_id = ""
        //起点常用地ID
        if (order.start_collect_id != 0) {
            collect_address_id = order.start_collect_id.toString()
        }

        //途经点常用地ID 统一放到一起使用,分隔

        if (order.stop_points_data != null) {
            // Only the first stop point's collect id is used, even when the list holds several.
            val bean = order.stop_points_data.firstOrNull()
            if (bean != null && bean.collect_id != 0) {
                // String += Int works through String.plus(Any?), which appends the id's text, and
                // a comma is added only when something is already there.
                collect_address_id += if (TextUtils.isEmpty(collect_address_id)) {
                    bean.collect_id
                } else {
                    ",${bean.collect_id}"
                }
            }
        }

        //终点常用地ID
        if (order.end_collect_id != 0) {
            collect_address_id += if (TextUtils.isEmpty(collect_address_id)) {
                order.end_collect_id
            } else {
                ",${order.end_collect_id}"
            }
        }

        if (!TextUtils.isEmpty(collect_address_id)) {
            map["collect_address_id"] = collect_address_id
        }

        //其他叫车备注
        if (!order.remark.isNullOrEmpty()) {
            map["remark"] = order.remark.toString()
        }


        if (order.member_card_code_id != 0) {
            map["member_card_code_id"] = order.member_card_code_id.toString()
        }
        if (order.coupon_id != 0) {
            map["coupon_id"] = order.coupon_id.toString()
        }
        // type_data is a one-element JSON array such as
        // [{"amount":<discount_price>,"count":1,"id":<car id>}], so each order carries exactly one
        // car.
        val typeData = JSONObject().apply {
            put("amount", car.discount_price)
            put("count", 1)
            put("id", car.id)
        }
        val typeDataJson = JSONArray().apply {
            put(typeData)
        }.toString()
        map["type_data"] = typeDataJson

        //途经点需要转json
        if (order.stop_points_data != null && order.stop_points_data.isNotEmpty()) {
            val bean = order.stop_points_data.first()
            val stopPointsData = JSONArray().apply {
                put(JSONObject().apply {
                    put("name", bean.name)
                    put("latlng", "${bean.lat},${bean.lng}")
                    if (!order.pic_name.isNullOrEmpty()) {
                        put("pic_name", order.pic_name.toString())
                    }
                })
            }.toString()
            map["stop_points_data"] = stopPointsData
        }
        if(!TextUtils.isEmpty(order.remark)){
            map["remark"]=order.remark
        }
        // Loading is shown here. handlePostOrderResult and handlePostOrderError both end with
        // unloading.
        mView?.loading()

        addSubscription(
            when (order.use_type) {
                // 送货：先上传货物图片，再带上收货信息发单
                20 -> {
                    // For use_type 20 the goods pictures are uploaded first, to the account's
                    // upload_url, or to an empty URL when there is no account. Inside flatMap,
                    // after the upload succeeds, the receiver and goods fields are added along
                    // with the uploaded filename as goods_pic, and then the order is posted. A
                    // failed upload reaches handlePostOrderError, and no order is sent.
                    order.delivery_data.goods_path.uploadPics(
                        UserManeger.instanceLazy.account?.upload_url ?: ""
                    ).flatMap {
                        map["receiver_name"] = order.delivery_data.receiver_name
                        map["receiver_phone_code"] = order.delivery_data.receiver_phone_code
                        map["receiver_phone"] = order.delivery_data.receiver_phone
                        map["goods_type"] = order.delivery_data.goods_type.toString()
                        map["goods_type_name"] = order.delivery_data.goods_type_name
                        map["goods_weight"] = order.delivery_data.goods_weight.toString()

                        map["goods_pic"] = it.data.filename
                        ApiManager.awesomeService.postOrder(map)
                    }
                }
                else -> {
                    ApiManager.awesomeService.postOrder(map)
                }
            }
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->
                    handlePostOrderResult(this,bean)
                }, {
                    handlePostOrderError(this,it)
                })
        )

    }

    /**
     * Asks for available cars and prices on a route. With checkCardOrCoupon set, a member card
     * wins over a coupon: only one of the two ids is sent. The coupon id is couponId when
     * isCouponSelected is true, otherwise the current order's coupon_id.
     */
    override fun getRealtimeCars(
        cityId: Int,
        start_latlng: String,
        end_latlng: String,
        stop_points: String,
        checkCardOrCoupon: Boolean,
        autoSelectCoupon: Int,
        payType: Int,
        isCouponSelected: Boolean,
        couponId: Int
    ) {
        val map: MutableMap<String, String> = HashMap()
        if (cityId !== 0) {
            map["city_id"] = cityId.toString()
        }
        map["start_latlng"] = start_latlng
        if (!TextUtils.isEmpty(end_latlng)) {
            map["end_latlng"] = end_latlng
        }
        if (!TextUtils.isEmpty(stop_points)) {
            map["stop_points"] = stop_points
        }
        if (checkCardOrCoupon) {
            var member_card_code_id: Int = OrderManager.instance.order.member_card_code_id
            var coupon_id: Int =
                if (isCouponSelected) couponId else OrderManager.instance.order.coupon_id
            // For example, card 7 with coupon 9 sends only member_card_code_id=7. Card 0 with
            // coupon 9 sends coupon_id=9, and both 0 send neither.
            if (member_card_code_id != 0) {
                map["member_card_code_id"] = member_card_code_id.toString()
            } else if (coupon_id != 0) {
                map["coupon_id"] = coupon_id.toString()
            }
        }
        map["use_type"] =
            OrderManager.instance.order.use_type.toString()
        if (OrderManager.instance.order.merchant_id > 0) {
            map["merchant_id"] = OrderManager.instance.order.merchant_id.toString()
        }

        // auto_select_coupon and pay_type are sent only while OrderManager has no order, and only
        // when autoSelectCoupon is 1 or payType is non-zero.
        if (!OrderManager.instance.hasOrder() && autoSelectCoupon == 1) {
            map["auto_select_coupon"] = autoSelectCoupon.toString()
        }

        if (!OrderManager.instance.hasOrder() && payType != 0) {
            map["pay_type"] = payType.toString()
        }



        // The request starts 250 ms after subscription, because flatMap replaces the timer's
        // single tick with the API call. The map was fully built before this point.
        addSubscription(Observable.timer(250, TimeUnit.MILLISECONDS)
            .flatMap {
                ApiManager.awesomeService.getRealtimeCars(map)
            }
            .compose(applyNetworkSchedulers())
            .subscribe(
                { bean ->
                    handleRealtimeCars(this,bean)
                },
                { e ->
                   handleRealtimeCarsError(this,e)
                }
            )
        )
    }

    /**
     * The handlers take the presenter as a parameter and read its mView when the callback runs. A
     * view that has been detached by then makes their view updates do nothing.
     */
    companion object {

        /**
         * Gives GetCarsErrorHandler access to a presenter's current view. The result may be null.
         */
        internal fun currentViewOf(impl: SelectLimousineImpl): SelectLimousineContract.View? {
            return impl.mView
        }

        private fun handleMemberTaxiCheck(obj:SelectLimousineImpl,order: OrderInfoBean, car: LimousineBean, pay_type: String, use_remark: String, bean:ResultBean<*>) {
            // unloading is called before the branch. A true status leads to postOrder, which shows
            // loading again for the order request itself.
            val status: Boolean = (bean.data as MemberTaxiConditionCheckBean).status
            obj.mView?.unloading()
            if (status) {
                obj.postOrder(order, car, pay_type, use_remark)
            } else {
                // A failed check shows a toast only when tips_txt is non-empty; otherwise nothing
                // is shown.
                if (bean.data != null && !TextUtils.isEmpty((bean.data as MemberTaxiConditionCheckBean?)?.tips_txt)) {
                    ToastUtils.showShort((bean.data as MemberTaxiConditionCheckBean?)?.tips_txt)
                }
            }
        }

        private fun handleMemberTaxiCheckError(obj:SelectLimousineImpl,e: Throwable) {
            // The error text is shown inside the block given to handleHttpError. unloading runs
            // after that call whatever the error was.
            e.handleHttpError {
                currentViewOf(obj)?.showError(it.message)
            }
            obj.mView?.unloading()
        }

        private fun handleCarsLoaded(obj:SelectLimousineImpl, bean: ResultBean<*>) {
            // data is cast unchecked to List<CarFareBean> and shown before the indicator is
            // cleared.
            obj.mView?.showCarFares(bean.data as List<CarFareBean>)
            obj.mView?.unloading()
        }

        private fun handleCarsError(obj:SelectLimousineImpl, e: Throwable) {
            obj.mView?.showError(e.message)
            obj.mView?.unloading()
        }

        private fun handleLastPayTypeLoaded(obj:SelectLimousineImpl, bean: ResultBean<*>) {
            // A null data value is passed on to the view as a null SupportPayBean.
            obj.mView?.showSupportPay(bean.data as SupportPayBean?)
        }

        private fun handleLastPayTypeError(obj:SelectLimousineImpl, e: Throwable) {
            e.handleHttpError {
                currentViewOf(obj)?.showError(it.message)
            }
        }

        private fun handleSupportPaysLoaded(obj:SelectLimousineImpl, bean: ResultBean<*>) {

            //缓存data数据
            val indexBean = ServiceCityManager.instance.indexData
            // The list is cached only when index data already exists. The same object is written
            // back to indexData after its support_pays is replaced.
            if(indexBean!=null){
                indexBean.apply {
                    support_pays= bean.data as MutableList<SupportPayBean>?
                    ServiceCityManager.instance.indexData=this
                }
            }

            // The view gets the same list that was cached, cast as non-null.
            obj.mView?.onSupportPaysSuccess(bean.data as MutableList<SupportPayBean>)
        }

        private fun handleSupportPaysError(obj: SelectLimousineImpl, e: Throwable) {
            e.handleHttpError {
                currentViewOf(obj)?.showError(it.message)
            }
        }

        private fun handleRealtimeCars(obj: SelectLimousineImpl, bean: ResultBean<*>) {
            // A successful inquiry is tracked with an empty message before the list is shown. The
            // error path below tracks a failure with the error's message.
            SensorsManager.trackInquiryResult(true, "")
            obj.mView?.showLimousines(bean.data as MutableList<LimousineBean>)
        }

        private fun handleRealtimeCarsError(obj: SelectLimousineImpl, e: Throwable) {
            e.handleHttpError {
                SensorsManager.trackInquiryResult(false, it.message)

                    // Reports the message and code through showFailure, as GetCarsErrorHandler
                    // does.
                    currentViewOf(obj)?.showFailure(it.message, it.code)

            }
        }

        private fun handlePostOrderResult(obj: SelectLimousineImpl, bean: ResultBean<*>) {
            val orderInfoBean: OrderInfoBean = (bean.data as OrderResultBean).order
            // For a real-time order, status 0 shows loading and saves the order. Any other status
            // gives the order, the message and change_cars to OrderManager.onChangeCars and shows
            // the empty state. A non-real-time order shows its result with the server message and
            // is then saved.
            if (orderInfoBean.isRealOrder()) {
                if ((bean.data as OrderResultBean).order.status == 0) {
                    obj.mView?.showLoading()
                    OrderManager.instance.saveOrder((bean.data as OrderResultBean).order)
                } else {
                    OrderManager.instance.onChangeCars((bean.data as OrderResultBean).order, bean.msg, (bean.data as OrderResultBean).change_cars)
                    //显示无可用车
                    obj.mView?.showEmpty()
                }
            } else {
                obj.mView?.showOrderResult(orderInfoBean, bean.msg)
                OrderManager.instance.saveOrder(orderInfoBean)
            }
            obj.mView?.unloading()
        }

        private fun handlePostOrderError(obj: SelectLimousineImpl, e: Throwable) {
            //发单异常处理
            e.handleHttpError {
                // Picks the view reaction by error code. Code 4002 gets both showOrderError and
                // showError, 4210 hides progress before showing the error, and any code not listed
                // falls back to showError.
                when {
                    it.code == 4202
                            || it.code == 4206
                            || it.code == 4208 -> {
                        currentViewOf(obj)?.showOrderError(it.message, it.code)
                    }
                    it.code == 4002 -> {
                        LogUtils.d("tracer", "订单未支付 = ${it.param}")
                        currentViewOf(obj)?.showOrderError(it.message, it.code)
                        currentViewOf(obj)?.showError(it.message)
                    }
                    it.code == 4210 -> {
                        currentViewOf(obj)?.hideProgress()
                        currentViewOf(obj)?.showError(it.message)
                    }
                    it.code == 4207 || it.code == 4406 -> {
                        currentViewOf(obj)?.showToast(it.message)
                    }
                    it.code == 4803 || it.code == 4802 -> {
                        // When param is null, codes 4802 and 4803 show nothing.
                        if (it.param != null) currentViewOf(obj)?.showWarning(it.param.toString(), it.message)
                    }
                    else -> currentViewOf(obj)?.showError(it.message)
                }
            }
            // unloading runs after every error branch, matching the loading() call in postOrder.
            obj.mView?.unloading()
        }
    }
}
