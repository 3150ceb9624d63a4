/*
 * Drives the company car-booking screen by turning view requests into RxJava calls on
 * ApiManager.awesomeService and passing the results back to mView. Along the way it writes shared
 * state into OrderManager, ServiceCityManager, SocketManager and SPUtils. Most one-shot requests
 * are registered through addSubscription, while the driver poller, the refresh timer and the
 * payment check keep their own Disposable fields so they can be cancelled one at a time. Index
 * data stored by loadBroadPage sets the driver poll interval. The two city lookups share
 * addressSubscription, so a newer lookup cancels the older one.
 */
package com.zennorel.passenger.ui.home.impl

import android.location.Location
import android.text.TextUtils
import android.util.Log
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.SocketManager
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.core.http.RetrofitClient
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.CompanyUseCarActivity
import com.zennorel.passenger.ui.home.contract.CompanyUseCarContract
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DepartureCityEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class CompanyUseCarImpl : BaseMvpBridgePresenterImpl<CompanyUseCarContract.View>(),CompanyUseCarContract.Presenter  {
    private var userRuleSubscription: Disposable? = null
    private var refreshSubscription: Disposable? = null
    private var mapRefreshSubscription: Disposable? = null
    /**
     * Holds the 500 ms timer started by onRefresh; queryOrderInfo disposes it, and once disposed
     * it no longer dismisses the loading indicator.
     */
    private var delayedSubscription: Disposable? = null
    /**
     * The in-flight payment status request; resetPayCheck and loadCoupon dispose it, and each
     * attempt in checkPayStatusWithRetry overwrites it with the newest chain.
     */
    private var payCheckSubscription: Disposable? = null
    //地址请求
    var addressSubscription : Disposable? = null
    //主动查询支付状态次数
    private var checkPayStatusCount = 0

    fun cancelRefreshSubscription() {
        refreshSubscription?.dispose()
        refreshSubscription = null
    }

    fun cancelMapRefreshTimer() {
        mapRefreshSubscription?.dispose()
        mapRefreshSubscription = null
    }

    /**
     * Sends the current order id and hands the returned orders to OrderManager.onSyncOrders;
     * failures go to handleHttpError with an empty callback, so nothing reaches the view.
     */
    fun syncOrders() {
        val d = ApiManager.awesomeService.syncOrders(OrderManager.instance.order.order_id)
            .compose(applyComputeSchedulers())
            .subscribe(
                { bean ->
                    OrderManager.instance.onSyncOrders(bean.data.orders)
                },
                { e -> e.handleHttpError { } }
            )
        addSubscription(d)
    }

    /**
     * Only cancels the pending onRefresh timer; no request is sent.
     */
    override fun queryOrderInfo() {
        delayedSubscription?.dispose()
        delayedSubscription = null
    }

    /**
     * Resolves the service city for a tapped point and fills in the caller's street and
     * saved-address fields via applyAddressResult. It returns at once when no service cities are
     * loaded, because the result could not be matched to a departure city.
     */
    override fun reverseGeocoding(latitude: Double, longitude: Double, street:String, collectAddress:String?, collectAddressId: Int, collectPic:String?) {
        if (ServiceCityManager.instance.isServiceCitiesEmpty()) {
            return
        }
        mView?.showLoading()
        // Keeps the order while it is a pickup or drop-off; otherwise the new departure point
        // starts from a cleared order.
        if (!OrderManager.instance.order.isPickupOrDropOff) {
            OrderManager.instance.clearOrder()
        }

        // isDisposed is non-null whenever a subscription exists, so let runs for both live and
        // finished lookups and cancels any earlier request from this method or from
        // loadCityByLatLng.
        addressSubscription?.isDisposed?.let {
            addressSubscription?.dispose()
            addressSubscription = null
        }
        // The filters run when the response arrives: if an order now exists or use_type is 2, the
        // result is dropped and the view gets neither a success call nor a toast.
        addressSubscription = ApiManager.awesomeService
            .getCityId(latitude, longitude)
            .filter { bean -> !OrderManager.instance.hasOrder()}
            .filter { bean -> OrderManager.instance.order.use_type != 2}
            .map { bean ->
                applyAddressResult(street, collectAddress, collectAddressId, collectPic, bean)
                bean
            }
            .compose(applyNetworkSchedulers())
            .subscribe(
                { bean ->
                    DepartureCityEvent.post()
                    val cityId = bean.data.city_id
                    // A city_id of 0 is treated as no match: applyAddressResult leaves departure
                    // unchanged and the server msg is shown instead.
                    if (cityId != 0) {
                        mView?.onQueryDepartureSuccess(latitude, longitude, bean.data)
                    } else {
                        mView?.showToast(bean.msg)
                    }
                },
                { e -> e.handleHttpError { mView?.showToast(it.message) } }
            )
        addSubscription(addressSubscription!!)
    }

    /**
     * Dismisses loading 500 ms later unless queryOrderInfo disposes the timer first; it is not
     * passed to addSubscription, so detachView does not cancel it.
     */
    override fun onRefresh() {
        delayedSubscription = Observable.timer(500, TimeUnit.MILLISECONDS)
            .compose(applyComputeSchedulers())
            .subscribe(
                { mView?.dismissLoading() },
                { }
            )
    }

    /**
     * Disposes the subscriptions held in their own fields first, since addSubscription does not
     * track them, and then lets the base class detach the view.
     */
    override fun detachView() {
        cancelCarCall()
        cancelRefreshSubscription()
        cancelMapRefreshTimer()
        super.detachView()
    }

    /**
     * Posts clickBroadcast for the given id and ignores both the result and any error.
     */
    override fun queryCityId(orderId: String) {
        addSubscription(
            ApiManager.awesomeService
                .clickBroadcast(orderId)
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { },
                    {  }
                )
        )
    }

    override fun loadUserRule() {
        syncOrders()
    }

    /**
     * Replaces ServiceCityManager's saved addresses with the server list; errors are swallowed, so
     * the previous list stays.
     */
    override fun getCollectAddresses() {
        addSubscription(
            ApiManager.awesomeService
                .getCollectAddresses()
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        ServiceCityManager.instance.resetCollectAddresses(it.data)
                    },
                    {  }
                )
        )
    }

    /**
     * Restarts the nearby-driver poller. A tick only requests data while the app is in the
     * foreground, CompanyUseCarActivity is on top and a departure city is set. The map is updated
     * only while no order exists, and that check is made after the response arrives. The
     * subscription lives in mapRefreshSubscription, so cancelMapRefreshTimer and detachView stop
     * it.
     */
    override fun loadMsgCount() {
        cancelMapRefreshTimer()
        val data = ServiceCityManager.instance.indexData
        // Falls back to 30 s when index data or its config is missing, for example before
        // loadBroadPage succeeds. A configured value of 10 gives ticks at 0, 10, 20 s and so on.
        val refreshFrequency = data?.configs?.client_map_refresh_frequency?.toLong() ?: 30L
        mapRefreshSubscription = Observable.interval(0, refreshFrequency, TimeUnit.SECONDS)
            .filter { PassengerApplication.getInstance().isInForeground }
            .filter { ActivityStack.getInstance().topActivity.let { it != null && it is CompanyUseCarActivity } }
            .filter { ServiceCityManager.instance.departure != null }
            .flatMap {
                // onErrorResumeNext turns a failed poll into an empty result so the interval keeps
                // running; departure?.id falls back to 1 if departure was cleared after the filter
                // passed.
                ApiManager.awesomeService.getNearbyDriverData(
                    ServiceCityManager.instance.departure?.id ?: 1,
                    OrderManager.instance.order.start_longitude,
                    OrderManager.instance.order.start_latitude,
                    OrderManager.instance.order.order_id
                ).onErrorResumeNext(Observable.empty())
            }
            .filter { !OrderManager.instance.hasOrder() }
            .compose(applyComputeSchedulers())
            .subscribe(
                {
                    // Drivers are stored in OrderManager before the view is told, so other readers
                    // see the same list the map shows.
                    val nearbyDrivers = it.data.nearby_drivers
                    OrderManager.instance.nearbyDrivers = nearbyDrivers
                    mView?.onQueryNearbyCarsSuccess(nearbyDrivers)
                },
                {

                }
            )
    }

    /**
     * Stores the fix in SPUtils under "Location" as JSON with lat and lng; no scheduler is
     * applied, so the write runs on the calling thread during subscribe.
     */
    override fun updateLocation(location: Location) {
        val d = Observable.just(location)
            .map {
                val obj = JSONObject()
                obj.put("lat", it.latitude)
                obj.put("lng", it.longitude)
                SPUtils.getInstance().put("Location", obj.toString())
            }
            .subscribe(
                { },
                {  }
            )
        addSubscription(d)
    }

    /**
     * Waits 250 ms, then fetches the member taxi display conditions; failures are reported through
     * onCreateOrderFail, and both paths end loading.
     */
    override fun loadIndexData() {
        val d = Observable.timer(250, TimeUnit.MILLISECONDS)
            .flatMap { ApiManager.awesomeService.getMemberTaxiConditionDisplay() }
            .compose(applyNetworkSchedulers())
            .subscribe(
                {
                    mView?.onQueryUserRuleSuccess(it.data)
                    mView?.unloading()
                },
                {
                    it.handleHttpError {
                        mView?.onCreateOrderFail(it.message)
                        mView?.unloading()
                    }
                }
            )
        addSubscription(d)
    }

    override fun cancelCarCall() {
        userRuleSubscription?.dispose()
        userRuleSubscription = null
    }

    /**
     * Requests the unread message count and passes it to the view; the chain is handed to
     * bridgeSubscribe and is not stored in a field or passed to addSubscription.
     */
    override fun loadNearbyCars() {
        val observable = ApiManager.awesomeService
            .getUnreadMsgCount()
            .compose(applyNetworkSchedulers())
        observable.bridgeSubscribe(
            { mView?.onQueryMsgCountSuccess(it.data) },
            { mView?.showError(it.message) }
        )
    }

    /**
     * Sends readBroadcast with the value in an "id" parameter; the response and any errors are
     * ignored.
     */
    override fun selectCarType(carType: Int) {
        val params = HashMap<String, String>()
        params["id"] = carType.toString()
        addSubscription(
            ApiManager.awesomeService
                .readBroadcast(params)
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {  },
                    {  }
                )
        )
    }

    /**
     * Type 1 runs a single check, but only when checkPayStatusCount is 0, so it does nothing while
     * a retry sequence from the other branch is still running. Any other type resets the count and
     * starts checkPayStatusWithRetry from its first attempt.
     */
    override fun getUseMember(orderId: String, type: Int) {
        if (type == 1) {
            if (checkPayStatusCount == 0) {
                resetPayCheck()
                autoCheckPayFinishStatus(orderId)
            }
        } else {
            resetPayCheck()
            checkPayStatusWithRetry(orderId)
        }
    }

    /**
     * Looks up the city under the map centre with a 500 ms delay, sets departure through
     * resolveCityResult and reports the point to the view. Unlike reverseGeocoding, it posts no
     * DepartureCityEvent and fills in no address fields.
     */
    override fun loadCityByLatLng(latLng: LatLng) {
        if (ServiceCityManager.instance.isServiceCitiesEmpty()) {
            Log.d("devlog", "queryMapCenterLocation 失败 没有默认城市")
            return
        }
        val latitude = latLng.latitude
        val longitude = latLng.longitude
        addressSubscription?.isDisposed?.let {
            addressSubscription?.dispose()
            addressSubscription = null
        }
        // The timer works as a debounce: each call disposes the previous chain, so while the map
        // is moving quickly only the last position within 500 ms reaches getCityId.
        addressSubscription = Observable.timer(500, TimeUnit.MILLISECONDS)
            .filter { !OrderManager.instance.hasOrder() }
            .filter { OrderManager.instance.order.use_type != 2 }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Runs on the main thread after the filters pass, so loading is shown and the
                // order is cleared just before the lookup starts.
                mView?.showLoading()
                OrderManager.instance.clearOrder()
            }
            .observeOn(Schedulers.io())
            .flatMap {
                ApiManager.awesomeService
                    .getCityId(latitude, longitude)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map { bean ->
                resolveCityResult(bean)
                bean
            }
            .compose(applyNetworkSchedulers())
            .subscribe(
                {
                    val cityId = it.data.city_id
                    if (cityId != 0) {
                        mView?.onQueryDepartureSuccess(latitude, longitude, it.data)
                    } else {
                        mView?.showToast(it.msg)
                    }
                },
                {
                    it.handleHttpError {
                        mView?.showToast(it.message)
                    }
                }
            )
        addSubscription(addressSubscription!!)
    }

    /**
     * Fetches the broadcast list for position couponId and passes its items, unread_num and that
     * same position to the view; errors are ignored.
     */
    override fun selectCouponType(couponId: Int) {
        val params = LinkedHashMap<String, String>()
        params["position"] = couponId.toString()
        addSubscription(
            ApiManager.awesomeService
                .getBroadList(params)
                .compose(applyComputeSchedulers())
                .subscribe(
                    {
                        mView?.onQueryBroadListSuccess(it.data.data, it.data.unread_num, couponId)
                    },
                    {  }
                )
        )
    }

    /**
     * Only cancels the current payment check and leaves checkPayStatusCount alone, which lets
     * checkPayStatusWithRetry call it before each attempt without losing its count.
     */
    override fun loadCoupon() {
        payCheckSubscription?.dispose()
        payCheckSubscription = null
    }

    /**
     * Shows loading on the main thread, then fetches index data. The socket timestamp, service
     * mode, hotline, payment return URLs and business hours are stored before the view is
     * notified. On an error, the view gets onCarCallTimeout and the error message.
     */
    override fun loadBroadPage() {
        val d = Observable.just(OrderManager.instance.order)
            .observeOn(defaultMainThreadScheduler())
            .doOnNext { mView?.loading() }
            .observeOn(defaultNetworkScheduler())
            .flatMap { ApiManager.awesomeService.getIndexData() }
            .compose(applyNetworkSchedulers())
            .subscribe(
                { bean ->
                    SocketManager.instance.lastTimestamp = bean.timestamp
                    // The map API key field from index data is stored in
                    // RetrofitClient.baseUrl.
                    RetrofitClient.baseUrl = bean.data.mapapi_key
                    // loadMsgCount reads this indexData for its poll interval.
                    ServiceCityManager.instance.indexData = bean.data
                    ServiceCityManager.instance.mode = bean.data.is_open_real_order
                    SPUtils.getInstance().put("key_service_phone", bean.data.consumer_hotline)
                    SPUtils.getInstance().put("huionepay_finish", bean.data.return_urls.huionepay_finish)
                    SPUtils.getInstance().put("business_hours", bean.data.business_hours)
                    OrderManager.instance.finishUrl = bean.data.return_urls.finish
                    OrderManager.instance.cancelUrl = bean.data.return_urls.cancel
                    mView?.onQueryIndexDataSuccess(bean.data)
                    mView?.unloading()

                    // Orders are synced only after the index data has been stored and shown.
                    syncOrders()
                },
                { e ->
                    e.handleHttpError {
                        mView?.onCarCallTimeout()
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                }
            )
        addSubscription(d)
    }

    /**
     * Sets the retry counter back to 0 and cancels any pending check, so the next getUseMember
     * call starts fresh.
     */
    fun resetPayCheck() {
        checkPayStatusCount = 0
        payCheckSubscription?.dispose()
        payCheckSubscription = null
    }

    /**
     * Makes one payment status request with no retries and reports the order as paid or unpaid. It
     * is stored only in payCheckSubscription and not passed to addSubscription, so it is cancelled
     * through resetPayCheck or loadCoupon.
     */
    private fun autoCheckPayFinishStatus(orderId: String) {
        mView?.loading()
        LogUtils.d("企业支付", "autoCheckPayFinishStatus = ")
        payCheckSubscription = ApiManager.awesomeService
            .checkPayStatus1(orderId)
            .compose(applyComputeSchedulers())
            .subscribe(
                {
                    if (!it.data.isPay()) {
                        mView?.onOrderUnPay(it.data, "")
                    } else {
                        mView?.onOrderPaid(it.data)
                    }
                    mView?.unloading()
                    resetPayCheck()
                },
                {
                    it.handleHttpError {
                        // Code 4405 with a String param is read as an unpaid order: the param is
                        // parsed as OrderInfoBean JSON and shown with the server message. Any
                        // other code shows the error.
                        if (it.code == 4405) {
                            val param: Any? = it.param
                            if (param != null) {
                                if (param is String) {
                                    //待支付
                                    mView?.onOrderUnPay(GsonUtil.fromJson(param, OrderInfoBean::class.java), it.message)
                                }
                            }
                        } else {
                            mView?.showError(it.message)
                        }
                        mView?.unloading()
                    }
                }
            )
    }

    /**
     * Polls the payment status up to three times while the server answers with code 4405. Loading
     * is shown only on the first attempt, and each attempt first cancels the one before it. A
     * success, a final 4405 or any other error sets the count back to 0 and ends loading.
     */
    private fun checkPayStatusWithRetry(orderId: String) {
        LogUtils.d("devlog_car", "checkPayStatusCount = $checkPayStatusCount")
        loadCoupon()
        // Prefix increment: the first attempt sees 1 and runs with no delay, and later ones wait
        // 1000 ms.
        val loadingDelay = if (++checkPayStatusCount == 1) 0L else 1000L
        val d = Observable.timer(loadingDelay, TimeUnit.MILLISECONDS)
            .observeOn(defaultMainThreadScheduler())
            .doOnNext { if (checkPayStatusCount == 1) mView?.loading() }
            .observeOn(defaultNetworkScheduler())
            .flatMap { ApiManager.awesomeService.checkPayStatus1(orderId) }
            .compose(applyNetworkSchedulers())
            .subscribe(
                {
                    if (!it.data.isPay()) {
                        mView?.onOrderUnPay(it.data, "")
                    } else {
                        mView?.onOrderPaid(it.data)
                    }

                    mView?.unloading()
                    resetPayCheck()
                },
                { e ->
                    e.handleHttpError {
                        loadCoupon()
                        if (it.code == 4405) {
                            // Attempts are numbered 1 to 3. A 4405 on attempts 1 and 2 triggers a
                            // retry; on attempt 3 the count is 3, so the loop stops and reports
                            // the unpaid order from param.
                            if (checkPayStatusCount < 3) {
                                checkPayStatusWithRetry(orderId)
                            } else {
                                val param = it.param
                                if (param != null) {
                                    if (param is String) {
                                        //待支付
                                        mView?.onOrderUnPay(GsonUtil.fromJson(param, OrderInfoBean::class.java), it.message)
                                    }
                                }
                                checkPayStatusCount = 0
                                mView?.unloading()
                            }
                        } else {
                            checkPayStatusCount = 0
                            mView?.showError(it.message)
                            mView?.unloading()
                        }
                    }
                }
            )
        // Stored so that loadCoupon and resetPayCheck cancel the latest attempt rather than an
        // earlier one.
        payCheckSubscription = d
        addSubscription(d)
    }

    companion object {
        @JvmStatic
        fun resolveCityResult(bean: ResultBean<CityIdBean>) {
            val data = bean.data
            if (data.city_id != 0) {
                ServiceCityManager.instance.serviceCities.forEach {
                    if (it.id == data.city_id) {
                        ServiceCityManager.instance.departure = it
                        data.cityName = it.name
                    }
                }
            }
        }

        @JvmStatic
        fun applyAddressResult(street: String, collectAddress: String?, collectAddressId: Int, collectPic: String?, bean: ResultBean<CityIdBean>) {
            val data = bean.data as CityIdBean
            if (data.city_id != 0) {
                for (cityBean in ServiceCityManager.instance.serviceCities) {
                    if (cityBean.id == data.city_id) {
                        ServiceCityManager.instance.departure = cityBean
                        data.cityName = cityBean.name
                    }
                }
            }
            data.address = if(TextUtils.isEmpty(street)) bean.data.address else street
            if (!TextUtils.isEmpty(collectAddress)) {
                data.collect_address = collectAddress
            }
            if (collectAddressId != 0) {
                data.collect_address_id = collectAddressId
            }
            if (!TextUtils.isEmpty(collectPic)) {
                data.collect_pic = collectPic
            }
        }

        /**
         * Gives the callback classes in this package access to a presenter's view; the result is
         * nullable, so callers use safe calls.
         */
        internal fun getViewOf(impl: CompanyUseCarImpl): CompanyUseCarContract.View? {
            return impl.mView
        }
    }
}
