/*
 * Presenter for the home inquiry screen. It turns view requests into ApiManager calls, writes
 * results into the OrderManager and ServiceCityManager singletons, and reports back through the
 * nullable mView. Most requests follow one pattern: build an Observable, apply network or compute
 * schedulers, subscribe, and usually register the Disposable with addSubscription so the base
 * presenter can drop it. Several Disposable fields each hold the latest request of one kind so it
 * can be cancelled before a new one starts. orderInfoDisposable is shared by the departure-time
 * request and the 30-second countdown, and loadCoupon disposes it. Payment checks share
 * payStatusDisposable and payStatusCount, which resetPayCheck clears.
 */
package com.zennorel.passenger.ui.home.impl

import android.location.Location
import android.text.TextUtils
import android.util.Log
import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.business.ui.ext.decodeRoutePoints
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.contract.InquiryContract
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class InquiryPresenterImpl : BaseMvpBridgePresenterImpl<InquiryContract.View>(), InquiryContract.Presenter {

    /**
     * Holds either the arrival-cost request from calculateDepartureTime or the 30-second timer
     * from startArrivalCountdown. Both writers call loadCoupon first, so at most one of the two is
     * live. loadCoupon, and through it detachView, disposes it.
     */
    private var orderInfoDisposable: Disposable? = null

    // only disposed here, never started by this presenter
    private var pollDisposable: Disposable? = null

    /**
     * Handle of the 500 ms timer that onRefresh starts to hide the loading state.
     */
    private var delayDisposable: Disposable? = null

    /**
     * The running pay-status check from either autoCheckPayFinishStatus variant. resetPayCheck and
     * loadOrderDetail dispose and clear it.
     */
    private var payStatusDisposable: Disposable? = null

    /**
     * The pending debounced city lookup. Each loadCityByLatLng call replaces it.
     */
    var mapCenterDisposable: Disposable? = null

    // attempts of the running pay status check
    private var payStatusCount: Int = 0

    /**
     * The last getCancelOrderFee request started by cancelOrder. It is disposed before a new one
     * is made, so only one fee request runs at a time.
     */
    private var cancelFeeDisposable: Disposable? = null

    /**
     * Debounces map-center changes. Each call cancels the pending lookup and starts a new 500 ms
     * timer, so when calls arrive faster than that, only the last position reaches the network.
     * Nothing is requested until the service-city list has been loaded.
     */
    override fun loadCityByLatLng(latLng: LatLng) {
        if (!ServiceCityManager.instanceLazy.isServiceCitiesEmpty()) {
            val lat = latLng.latitude
            val lon = latLng.longitude
            if (mapCenterDisposable != null) {
                mapCenterDisposable?.isDisposed
                mapCenterDisposable?.dispose()
                mapCenterDisposable = null
            }
            // The filters run when the timer fires, not when the call is made. If an order is held
            // at that moment, or the held order has use_type 2, the chain ends with no request and
            // no view callback.
            mapCenterDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .filter { !OrderManager.instance.hasOrder() }
                    .filter { OrderManager.instance.order.use_type != 2 }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // Runs on the main thread. The value this map emits is ignored, because
                        // the next flatMap only uses the captured lat and lon.
                        mView?.showLoading()
                        OrderManager.instance.clearOrder()
                    }
                    .observeOn(Schedulers.io())
                    .flatMap { ApiManager.awesomeService.getCityId(lat, lon) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { result ->
                        applyCityResult(result)
                        // applyCityResult changes result.data in place (cityName) and may set the
                        // departure city. The same object is passed on, so the view receives the
                        // filled-in name.
                        result
                    }
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        // A city_id of 0, the same value applyCityResult skips, shows the server's
                        // msg instead of a result.
                        val cityId = it.data.city_id
                        if (cityId != 0) {
                            mView?.onQueryArrivalSuccess(lat, lon, it.data)
                        } else {
                            mView?.showToast(it.msg)
                        }
                    }, { e ->
                        e.handleHttpError { exception ->
                            mView?.showToast(exception.message)
                        }
                    })
            addSubscription(mapCenterDisposable)
        } else {
            Log.d("inquiry", "queryMapCenterLocation 失败 没有默认城市")
        }
    }

    /**
     * Runs at most once per order id while the request is pending or succeeded. The id saved under
     * "last_order_id" in SPUtils is the guard, so a repeated call with the same order does
     * nothing. The key is removed on error, which lets a later call try again.
     */
    override fun calculateDepartureTime(order: OrderInfoBean, productId: Long) {
        if (SPUtils.getInstance().getString("last_order_id", "") != order.order_id) {
            SPUtils.getInstance().put("last_order_id", order.order_id)
            loadCoupon()
            orderInfoDisposable = ApiManager.awesomeService.getArriveStartpointCost(order.order_id)
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        // Integer division plus one. For example, a value of 125 gives 125 / 60 +
                        // 1 = 3, and 0 gives 1, so the shown count is never below 1.
                        val timeValue = it.data.duration.value / 60 + 1
                        val message = mView?.getContext()!!.getString(R.string.home_time_receive, timeValue)
                        mView?.onQueryCarTypeSuccess(message)
                        // The countdown replaces the finished request in orderInfoDisposable.
                        startArrivalCountdown()
                    }, { e ->
                        e.handleHttpError { exception ->
                            SPUtils.getInstance().remove("last_order_id")
                            // Retries once with productId 60. For example, a first call with 10
                            // fails and calls again with 60. If that also fails, 60 equals 60, so
                            // recursion stops. Because the key was just removed, the retry passes
                            // the guard at the top.
                            if (productId != 60L) calculateDepartureTime(order, 60)
                            LogUtils.d("计算上车时间错误${exception.message}")
                        }
                    })
        }
    }

    /**
     * The only effect is cancelling whatever orderInfoDisposable holds.
     */
    override fun calculateDestinationTime(order: OrderInfoBean, productId: Long) {
        loadCoupon()
    }

    /**
     * Stores the index payload on ServiceCityManager. Errors are dropped and leave the previous
     * indexData in place.
     */
    override fun checkOrderStatus() {
        addSubscription(ApiManager.awesomeService.getIndexData()
                .compose(applyNetworkSchedulers())
                .subscribe({
                    ServiceCityManager.instanceLazy.indexData = it.data
                }, {

                }))
    }

    /**
     * Sends member id 0 when no bean is given. The bean's presence also decides which of the two
     * success callbacks the view gets.
     */
    override fun getUsedCouponPrice(order_id: String, use_coupon: Int, bean: MemberBean?) {
        mView?.loading()
        ApiManager.awesomeService.getUsedCouponPrice(order_id, use_coupon, bean?.id ?: 0)
                .compose(applyNetworkSchedulers())
                .bridgeSubscribe({
                    if (bean != null) {
                        mView?.getUseMemberSuccess(order_id, it.data, bean)
                    } else {
                        mView?.getUsedCouponPriceSuccess(order_id, it.data)
                    }
                    mView?.unloading()
                }, {
                    mView?.showError(it.message)
                    mView?.unloading()
                })
    }

    /**
     * Hides the loading state 500 ms after a refresh, whatever the refresh itself did.
     */
    override fun onRefresh() {
        delayDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.dismissLoading()
                }, {

                })
    }

    /**
     * Cancels the held request or countdown and the poll before the base presenter detaches, so
     * their callbacks are already stopped.
     */
    override fun detachView() {
        loadCoupon()
        cancelBackgroundPoll()
        super.detachView()
    }

    /**
     * Sends the cancel request with the held order's start coordinates. The outcome goes to
     * onOrderCancelled or onCancelOrderError.
     */
    override fun getCancelOrderFee(order_id: String, reason: String?) {
        mView?.loading()
        val currentOrder = OrderManager.instance.order
        val disposable = ApiManager.awesomeService.cancelOrder(order_id, reason,
                start_latitude = currentOrder.start_latitude, start_longitude = currentOrder.start_longitude)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    onOrderCancelled(order_id, it)
                }, {
                    onCancelOrderError(order_id, it)
                })
        addSubscription(disposable)
    }

    /**
     * The view is told first and the order is removed from OrderManager last, so the view callback
     * still sees the cancelled order as held.
     */
    private fun onOrderCancelled(orderId: String, it: ResultBean<OrderInfoBean>) {
        mView?.onUserCancelOrderSuccess(it.msg, it.data)

        loadCoupon()

        mView?.unloading()
        OrderManager.instance.removeOrder(orderId)
    }

    /**
     * Error code 4306 also reports the order id through onQueryOrderInfoSuccess before the error
     * is shown. Every handled error hides the loading state.
     */
    private fun onCancelOrderError(orderId: String, it: Throwable) {
        it.handleHttpError { exception ->
            if (exception.code == 4306) {
                mView?.onQueryOrderInfoSuccess(orderId)
            }
            mView?.showError(exception.message)
            mView?.unloading()
        }
    }

    /**
     * Only triggers the sync; the result and any error are ignored here.
     */
    override fun queryOrderInfo(order_id: String) {
        addSubscription(ApiManager.awesomeService.syncOrders(order_id)
                .compose(applyNetworkSchedulers())
                .subscribe({

                }, {

                }))
    }

    /**
     * Uses the departure city id, or 1 when there is none. The driver list is stored on
     * OrderManager before the view draws it.
     */
    override fun loadNearbyDrivers() {
        val order = OrderManager.instance.order
        addSubscription(ApiManager.awesomeService.getNearbyDriverData(ServiceCityManager.instance.departure?.id
                ?: 1, order.start_longitude, order.start_latitude, order.order_id)
                .compose(applyNetworkSchedulers())
                .subscribe({ result ->
                    val drivers = result.data!!.nearby_drivers
                    OrderManager.instance.nearbyDrivers = drivers
                    mView?.showNearbyCars(drivers)
                }, {

                }))
    }

    /**
     * Delegates to the order sync, which updates the held order.
     */
    override fun loadCancelReasons() {
        handleSyncOrders()
    }

    /**
     * Checks the coupon against the held order's start and end coordinates. Both outcomes hide the
     * loading state.
     */
    override fun queryUsableCoupon(coupon_id: String, msg: String) {
        val currentOrder = OrderManager.instance.order
        ApiManager.awesomeService.getCouponDetail(coupon_id, currentOrder.start_latitude, currentOrder.start_longitude,
                currentOrder.end_latitude, currentOrder.end_longitude)
                .compose(applyNetworkSchedulers())
                .bridgeSubscribe({
                    mView?.onCouponSelected(it.data, msg)
                    mView?.unloading()
                }, {
                    mView?.showError(it.message)
                    mView?.unloading()
                })
    }

    /**
     * Sends carType together with the held order's fields; origin_type_id is sent as a string.
     */
    override fun selectCarType(carType: Int) {
        val currentOrder = OrderManager.instance.order
        ApiManager.awesomeService.getUsableCouponCount(carType, currentOrder.order_id, currentOrder.use_type, currentOrder.origin_type_id.toString(),
                currentOrder.start_latitude, currentOrder.start_longitude, currentOrder.end_latitude, currentOrder.end_longitude)
                .compose(applyNetworkSchedulers())
                .bridgeSubscribe({
                    mView?.getUsableCouponCountSuccess(it.data)
                }, {
                    mView?.showError(it.message)
                })
    }

    /**
     * Saves the position under "Location" in SPUtils as a JSON string with lat and lng. No
     * scheduler is applied, so the write runs on the calling thread during subscribe.
     */
    override fun updateLocation(location: Location) {
        addSubscription(Observable.just(location)
                .map {
                    val jsonObject = JSONObject()
                    jsonObject.put("lat", it.latitude)
                    jsonObject.put("lng", it.longitude)
                    LogUtils.e("getCurrentLocation saveLocation is ${it.latitude} ${it.longitude}")
                    SPUtils.getInstance().put("Location", jsonObject.toString())
                }.subscribe({

                }, {

                }))
    }

    /**
     * 30-second timer that ends dispatch on the view. loadCoupon first disposes any earlier
     * request or timer held in orderInfoDisposable. This handle is not passed to addSubscription;
     * loadCoupon is what stops it.
     */
    fun startArrivalCountdown() {
        loadCoupon()
        orderInfoDisposable = Observable.timer(30, TimeUnit.SECONDS)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.onDispatchEnd()
                }, {

                })
    }

    /**
     * Requests the cancellation fee. Error code 4303 with a param parses the param's text as an
     * OrderInfoBean and reports it as a cancel success with an empty message. The error message is
     * still shown afterwards.
     */
    override fun cancelOrder(order_id: String) {
        mView?.loading()
        cancelFeeDisposable?.dispose()
        cancelFeeDisposable = ApiManager.awesomeService.getCancelOrderFee(order_id)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.getCancelOrderFeeSuccess(order_id, it.data)
                    mView?.unloading()
                }, { e ->
                    e.handleHttpError { exception ->
                        if (exception.code == 4303 && exception.param != null) {
                            val takeAwayDataStr = exception.param.toString()
                            if (!TextUtils.isEmpty(takeAwayDataStr)) {
                                val bean = GsonUtil.fromJson(takeAwayDataStr, OrderInfoBean::class.java)
                                mView?.onUserCancelOrderSuccess("", bean)
                            }
                        }
                        mView?.showError(exception.message)
                        mView?.unloading()
                    }
                })
        addSubscription(cancelFeeDisposable)
    }

    /**
     * Disposes and nulls orderInfoDisposable. With nothing held, the call does nothing.
     */
    override fun loadCoupon() {
        orderInfoDisposable?.let {
            it.dispose()
            orderInfoDisposable = null
        }
    }

    /**
     * Builds the route for an order in sequence: city lookup, then the start, end and first-stop
     * addresses, then route steps, then decoded points. The address Observables are only built
     * here and are subscribed when their flatMap is reached, so each reverse-geocode runs after
     * the previous stage. A missing address is fetched and written back into order.
     */
    override fun payOrder(order: OrderInfoBean) {
        mView?.loading()
        // the result is not used, the city id is requested again below
        ApiManager.awesomeService.getCityId(order.start_latitude, order.start_longitude)
        val startAddress = if (TextUtils.isEmpty(order.start_address)) {
            ApiManager.commonService.reverseGeocode(order.start_latitude, order.start_longitude)
                    .flatMap {
                        order.start_address = it.data.address
                        Observable.just(it.data.address)
                    }
        } else {
            Observable.just(order.start_address)
        }
        val endAddress = if (TextUtils.isEmpty(order.end_address)) {
            ApiManager.commonService.reverseGeocode(order.end_latitude, order.end_longitude)
                    .flatMap {
                        order.end_address = it.data.address
                        Observable.just(it.data.address)
                    }
        } else {
            Observable.just(order.end_address)
        }
        // Only the first stop point gets a name. stopPointString must split into at least two
        // comma-separated parts, which are passed to reverseGeocodeByString in that order.
        val stopAddress = if (order.hasStopPoint()) {
            val stopPoints = order.stopPointString
            val stopStr = stopPoints.split(",")
            if (TextUtils.isEmpty(order.stop_points_data[0].name)) {
                ApiManager.commonService.reverseGeocodeByString(stopStr[0], stopStr[1])
                        .flatMap {
                            order.stop_points_data[0].name = it.data.address
                            Observable.just(it.data.address)
                        }
            } else {
                Observable.just(order.stop_points_data[0].name)
            }
        } else {
            Observable.just("")
        }

        // Written by the map below and read in the success callback. The result is delivered on
        // the main thread after that map has run.
        var directionsBean: DirectionsBean? = null
        val disposable = ApiManager.awesomeService.getCityId(order.start_latitude, order.start_longitude)
                .map {
                    val bean = it.data
                    if (bean.city_id != 0) {
                        // The loop does not break, so if several service cities share the id, the
                        // last one wins for departure, cityName and order.city_id.
                        for (city in ServiceCityManager.instanceLazy.serviceCities) {
                            if (city.id == bean.city_id) {
                                ServiceCityManager.instanceLazy.departure = city
                                bean.cityName = city.name
                                order.city_id = city.id
                            }
                        }
                    }
                    // Keeps the order's own start address when present. This map's value is
                    // dropped by the next flatMap.
                    bean.address = if (!TextUtils.isEmpty(order.start_address)) order.start_address else it.data.address
                }
                .flatMap {
                    startAddress
                }
                .flatMap {
                    endAddress
                }
                .flatMap {
                    stopAddress
                }
                .flatMap {
                    // Passes an empty string as the first argument, where reviewOrder passes the
                    // order id.
                    ApiManager.commonService.getRouteSteps("", order.start_latitude, order.start_longitude, order.end_latitude, order.end_longitude, order.stopPointLagLng)
                }
                .map {
                    directionsBean = it.data
                    // Turns the directions into the LatLng list that onRouteDrawn receives
                    // together with directionsBean.
                    it.data.decodeRoutePoints()
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    onEntryOrderChecked(order, it, directionsBean)
                }, {
                    onCheckEntryOrderError(it)
                })
        addSubscription(disposable)
    }

    private fun onEntryOrderChecked(order: OrderInfoBean, routePoint: ArrayList<LatLng>, directionsBean: DirectionsBean?) {
        mView?.unloading()
        Log.d("inquiry", "checkEntryOrderSuccess")
        mView?.onRouteDrawn(order, routePoint, directionsBean)
    }

    /**
     * A failure anywhere in the payOrder chain ends up here. Handled errors are shown through
     * onOrderStatusChanged.
     */
    private fun onCheckEntryOrderError(it: Throwable) {
        it.handleHttpError { exception ->
            mView?.unloading()
            mView?.onOrderStatusChanged(exception.message)
        }
    }

    /**
     * The couponId argument is sent as the "type" parameter.
     */
    override fun queryUseMember(orderId: String, couponId: Int) {
        val params = mutableMapOf<String, String>()
        params.put("order_id", orderId)
        params.put("type", couponId.toString())
        addSubscription(ApiManager.awesomeService.receiveCouponByOrderId(params)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.returnShopCoupon(it.data)
                }, {

                }))
    }

    /**
     * Disposes and clears pollDisposable, if it is set.
     */
    fun cancelBackgroundPoll() {
        pollDisposable?.let {
            it.dispose()
            pollDisposable = null
        }
    }

    fun handleSyncOrders() {
        // Syncs using the current order id; the reply's matching (or else first) order becomes the
        // held one, and errors are ignored.
        addSubscription(ApiManager.awesomeService.syncOrders(OrderManager.instance.order.order_id)
                .compose(applyComputeSchedulers())
                .subscribe({
                    OrderManager.instance.onSyncOrders(it.data.orders)
                }, {
                    it.handleHttpError {

                    }
                }))
    }

    /**
     * Sends the id to readMessage; the result and errors are ignored.
     */
    override fun selectCouponType(id: Int) {
        val params = HashMap<String, String>()
        params.put("id", id.toString())
        addSubscription(ApiManager.awesomeService.readMessage(params)
                .compose(applyNetworkSchedulers())
                .subscribe({

                }, {

                }))
    }

    /**
     * Uploads the push token; errors go through handleHttpError with no view feedback.
     */
    override fun queryArrival(push_token: String) {
        addSubscription(ApiManager.commonService.updatePushToken(push_token)
                .compose(applyNetworkSchedulers())
                .subscribe({

                }, {
                    it.handleHttpError {
                    }
                }))
    }

    /**
     * couponId 1 starts a single check only when payStatusCount is 0. A call made while the
     * retrying variant is between attempts (count 1 to 3) is ignored. Any other couponId restarts
     * the retrying variant with the count at 0.
     */
    override fun useCoupon(order_id: String, couponId: Int) {
        if (couponId == 1) {
            if (payStatusCount == 0) {
                resetPayCheck()
                autoCheckPayFinishStatus(order_id)
            }
        } else {
            resetPayCheck()
            autoCheckPayFinishStatus3Count(order_id)
        }
    }

    /**
     * Clears both the attempt count and the running check. The completion paths call this.
     */
    fun resetPayCheck() {
        payStatusCount = 0
        payStatusDisposable?.dispose()
        payStatusDisposable = null
    }

    /**
     * page is sent as "position" and handed back to the view with the list and unread count.
     */
    override fun setPayType(page: Int) {
        val params = mutableMapOf<String, String>()
        params.put("position", page.toString())
        addSubscription(ApiManager.awesomeService.getBroadList(params)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.onQueryBroadListSuccess(it.data.data, it.data.unread_num, page)
                }, {

                }))
    }

    /**
     * Disposes the running check but, unlike resetPayCheck, keeps payStatusCount. The retrying
     * check relies on that between attempts.
     */
    override fun loadOrderDetail() {
        payStatusDisposable?.dispose()
        payStatusDisposable = null
    }

    /**
     * Calls finishOrder and passes the returned order to the view. Errors are toasted.
     */
    override fun queryCancelOrderFee(order_id: String) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.finishOrder(order_id)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.unloading()
                    mView?.onOrderInfoChanged(it.data)
                }, { e ->
                    e.handleHttpError { exception ->
                        ToastUtils.showShort(exception.message)
                        mView?.unloading()
                    }
                }))
    }

    /**
     * The filter runs when the response arrives, so a route for an order that is no longer held is
     * not passed to the view. A handled error restarts dispatch on the view.
     */
    override fun reviewOrder(order: OrderInfoBean) {
        mView?.loading()
        addSubscription(ApiManager.commonService.getRouteSteps(order.order_id, order.start_latitude, order.start_longitude, order.end_latitude, order.end_longitude, order.stopPointLagLng)
                .filter {
                    OrderManager.instance.hasOrder()
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.onQueryDirectionsSuccess(it.data)
                    mView?.unloading()
                }, {
                    it.handleHttpError {
                        mView?.onDispatchStart()
                    }
                    mView?.unloading()
                }))
    }

    /**
     * Single check with no retry. Error code 4405 reports the order as unpaid when the param is a
     * JSON string. The error path does not reset payStatusCount or the handle.
     */
    private fun autoCheckPayFinishStatus(orderId: String) {
        mView?.loading()
        LogUtils.d("inquiry_car", "autoCheckPayFinishStatus = ")
        payStatusDisposable = ApiManager.awesomeService.checkPayStatus1(orderId)
                .compose(applyComputeSchedulers())
                .subscribe({
                    if (!it.data.isPay) {
                        mView?.onOrderUnPay(it.data, "")
                    } else {
                        mView?.onOrderPaid(it.data)
                    }
                    mView?.unloading()
                    resetPayCheck()
                }, { e ->
                    e.handleHttpError { exception ->
                        if (exception.code == 4405) {
                            exception.param?.let { param ->
                                if (param is String) {
                                    mView?.onOrderUnPay(GsonUtil.fromJson(param, OrderInfoBean::class.java), exception.message)
                                }
                            }
                        } else {
                            mView?.showError(exception.message)
                        }
                        mView?.unloading()
                    }
                })
    }

    // retries up to three times while the server reports the order as unpaid
    private fun autoCheckPayFinishStatus3Count(orderId: String) {
        LogUtils.d("inquiry_car", "checkPayStatusCount = $payStatusCount")
        // Disposes the previous attempt while keeping the count.
        loadOrderDetail()
        // Pre-increment, so the first attempt runs at once and later ones wait. Attempts 1, 2 and
        // 3 are delayed by 0, 1000 and 1000 ms.
        val delay = if (++payStatusCount == 1) 0L else 1000L
        payStatusDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(defaultMainThreadScheduler())
                .doOnNext {
                    // Shows loading only on the first attempt, so retries do not show it again.
                    if (payStatusCount == 1) {
                        mView?.loading()
                    }
                }
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    ApiManager.awesomeService.checkPayStatus1(orderId)
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (!it.data.isPay) {
                        mView?.onOrderUnPay(it.data, "")
                    } else {
                        mView?.onOrderPaid(it.data)
                    }
                    mView?.unloading()
                    resetPayCheck()
                }, { e ->
                    e.handleHttpError { exception ->
                        loadOrderDetail()
                        if (exception.code == 4405) {
                            // Trace: attempt 1 fails with 4405, and since 1 < 3 attempt 2 starts.
                            // The same happens after attempt 2. After attempt 3 fails, 3 < 3 is
                            // false, so the param is reported as unpaid and the check resets. That
                            // makes at most three requests.
                            if (payStatusCount < 3) {
                                autoCheckPayFinishStatus3Count(orderId)
                            } else {
                                exception.param?.let { param ->
                                    if (param is String) {
                                        mView?.onOrderUnPay(GsonUtil.fromJson(param, OrderInfoBean::class.java), exception.message)
                                    }
                                }
                                resetPayCheck()
                                mView?.unloading()
                            }
                        } else {
                            mView?.showError(exception.message)
                            resetPayCheck()
                            mView?.unloading()
                        }
                    }
                })
        // Each attempt registers its own handle.
        addSubscription(payStatusDisposable)
    }

    companion object {
        @JvmStatic
        fun applyCityResult(result: ResultBean<CityIdBean>) {
            // Sets the departure city and cityName from the matching service city. A city_id of 0
            // leaves both untouched. There is no break, so the last matching city wins.
            if (result.data.city_id != 0) {
                for (city in ServiceCityManager.instanceLazy.serviceCities) {
                    if (city.id == result.data.city_id) {
                        ServiceCityManager.instanceLazy.departure = city
                        result.data.cityName = city.name
                    }
                }
            }
        }
    }
}
