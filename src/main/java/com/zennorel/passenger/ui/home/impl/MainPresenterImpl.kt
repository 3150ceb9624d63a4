/*
 * Runs the passenger home screen: each method sends a request through an ApiManager service,
 * applies a scheduler transformer, and reports the result to the view through mView, which may be
 * null after detach. Shared state lives in the OrderManager and ServiceCityManager singletons,
 * such as the departure city and the index configuration; responses update it and later calls read
 * it. refreshData is the main loader: it stores the index configuration, then syncs orders and
 * starts socket polling. Payment checks share checkPayCount and checkPayDisposable, map-center
 * lookups share mapCenterDisposable, and nearby-car polling is held in nearbyCarsDisposable, so
 * each new start of these streams replaces the previous one.
 */
package com.zennorel.passenger.ui.home.impl

import android.content.Intent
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
import com.zennorel.core.util.ServiceUtils
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.service.SocketService
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.contract.MainContract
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
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Streams passed to addSubscription are handed to the base presenter; the nullable Disposable
 * fields keep separate handles so that particular streams can be cancelled or replaced before
 * detach.
 */
class MainPresenterImpl : BaseMvpBridgePresenterImpl<MainContract.View>(), MainContract.Presenter {

    /**
     * Disposed and cleared by loadAds, which detachView calls first.
     */
    private var mainDisposable: Disposable? = null
    /**
     * Disposed and cleared by requestLocation.
     */
    private var bannerDisposable: Disposable? = null
    /**周边车订阅记录*/
    private var nearbyCarsDisposable: Disposable? = null
    /**订单支付状态订阅记录*/
    private var checkPayDisposable: Disposable? = null
    /**
     * Disposed and cleared by disposeTickSubscription during detachView.
     */
    private var tickDisposable: Disposable? = null
    /**
     * Holds the latest city lookup from moveCamera or reverseGeocoding; each new lookup disposes
     * the previous one, so only the newest response reaches the view.
     */
    var mapCenterDisposable: Disposable? = null
    /**取支付结果轮询次数*/
    private var checkPayCount = 0

    /**
     * Asks the server for an unpaid order: a normal response means there is none, and the error
     * codes below carry the pending order.
     */
    override fun checkVersion() {
        addSubscription(
            ApiManager.awesomeService.checkUnpaidOrder()
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.showEmptyState()
                }, {
                    it.handleHttpError {
                        when (it.code) {
                            // Codes 4802 and 4803 carry an order in param, whose string form goes
                            // to showOrderStatus together with the message; with a null param
                            // nothing is shown.
                            4802,
                            4803 -> {
                                if (it.param != null) {
                                    mView?.showOrderStatus(it.param.toString(), it.message)
                                }
                            }
                            else -> {
                                mView?.showEmptyState()
                            }
                        }
                    }
                    // Runs for every failure, after the handled branch; the success path does not
                    // call unloading.
                    mView?.unloading()
                })
        )
    }

    /**
     * A coupon_id of 0 is filtered out and no request is made; otherwise the popup detail is
     * fetched one second later and shown as an ad, with errors ignored.
     */
    override fun selectTab(coupon_id: Int) {
        Observable.just(coupon_id)
            .filter {
                it != 0
            }
            .delay(1, TimeUnit.SECONDS)
            .flatMap {
                ApiManager.awesomeService.getPopupDetail(it)
            }
            .compose(applyComputeSchedulers())
            .bridgeSubscribe(onNext = {
                mView?.showAd(it.data)
            }, onError = {
            })
    }

    /**
     * 首页轮询
     */
    fun startSocketPolling() {
        // Ticks at once and then every 10 seconds, so a stopped SocketService is restarted within
        // about 10 seconds while the app is in the foreground.
        val disposable = Observable.interval(0, 10, TimeUnit.SECONDS)
            //判断应用是否位于前台
            .filter {
                PassengerApplication.getInstance().isInForeground
            }
            .filter {
                mView?.getContext() != null
            }
            //判断是否存在该服务
            .map {
                // Reads the context again after the filter above; the value passed on is whether
                // SocketService is currently running.
                ServiceUtils.isServiceRunning(mView?.getContext()!!, SocketService::class.java.name)
            }
            .filter {
                LogUtils.d("tracer", "SocketService  = $it")
                // Only ticks where the service is not running pass on, so startService is called
                // only to relaunch it.
                !it
            }
            .compose(applyComputeSchedulers())
            .subscribe({
                //启动服务
                mView?.getContext()?.startService(Intent(mView?.getContext()!!, SocketService::class.java))
            }, {
                LogUtils.d("tracer", "SocketService  = ${it.message}")
            })
        // Each call starts a separate interval; refreshData calls this after every successful
        // load.
        addSubscription(disposable)
    }

    /**
     * Sends the held order's id; OrderManager then updates its held order from the returned list.
     */
    fun syncOrders() {
        addSubscription(
                ApiManager.awesomeService.syncOrders(OrderManager.instance.order.order_id)
                        .compose(applyComputeSchedulers())
                        .subscribe({
                            // The server's matching (or else first) order becomes the held one;
                            // a response without data throws here and ends in the error branch.
                            OrderManager.instance.onSyncOrders(it.data!!.orders)
                        }, {
                            // Failures go only through handleHttpError's own handling, with
                            // nothing extra done here.
                            it.handleHttpError {

                            }
                        })
        )
    }

    /**
     * Fetches index data; storing it before showing it lets refreshOrders read
     * client_map_refresh_frequency from it. Errors are ignored.
     */
    override fun checkLogin() {
        addSubscription(
                ApiManager.awesomeService.getIndexData()
                        .compose(applyNetworkSchedulers())
                        .subscribe({
                            ServiceCityManager.instance.indexData = it.data
                            mView?.showIndexData(it.data!!)
                        }, {
                        })
        )
    }

    /**
     * Looks up the city for a point and passes the raw result to showDestination; unlike
     * moveCamera, it does not set the departure city or touch the order.
     */
    override fun queryNearbyCars(latitude: Double, longitude: Double, tagId: Int) {
        addSubscription(
                ApiManager.awesomeService.getCityId(latitude, longitude, tagId)
                        .compose(applyNetworkSchedulers())
                        .subscribe({
                            mView?.showDestination(latitude, longitude, it.data!!)
                        }, {
                            it.handleHttpError {
                                mView?.showToast(it.message)
                            }
                        })
        )
    }

    /**
     * Until service cities are loaded this only logs, because the lookup result is matched against
     * that list.
     */
    override fun moveCamera(latLng: LatLng, tagId: Int) {
        if (!ServiceCityManager.instance.isServiceCitiesEmpty()) {
            val latitude = latLng.latitude
            val longitude = latLng.longitude
            // isDisposed is non-null whenever the field is, so this disposes any earlier timer or
            // in-flight lookup, finished or not.
            mapCenterDisposable?.isDisposed?.let {
                mapCenterDisposable?.dispose()
                mapCenterDisposable = null
            }
            // Debounces camera moves: three moves 200 ms apart leave only the last timer, which
            // fires 500 ms later and makes one lookup. While an order is held, or the order's
            // use_type is 2, the timer value is filtered out and nothing further happens.
            mapCenterDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .filter { !OrderManager.instance.hasOrder() }
                    .filter { OrderManager.instance.order.use_type != 2 }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // Runs on the main thread because it touches the view; the held order is
                        // cleared before the city lookup is sent.
                        mView?.refreshHome()
                        OrderManager.instance.clearOrder()
                    }
                    .observeOn(Schedulers.io())
                    .flatMap {
                        // Issued on the io scheduler set just above.
                        ApiManager.awesomeService.getCityId(latitude, longitude, tagId)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { result ->
                        resolveCityFromResult(result)
                        // resolveCityFromResult changes result.data in place, setting the
                        // departure city and cityName, and the same result is passed downstream.
                        result
                    }
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        // A city_id of 0 is treated as no matching city, and the response msg is
                        // shown in place of the city name.
                        if (it.data!!.city_id != 0) {
                            mView?.onQueryDepartureSuccess(latitude, longitude, it.data!!)
                        } else {
                            mView?.showCityName(it.msg)
                        }
                    }, {
                        it.handleHttpError {
                            mView?.showCityName(it.message)
                        }
                    })

            // Also registered with the base presenter, while the field keeps the handle so the
            // next call can cancel it.
            addSubscription(mapCenterDisposable!!)
        } else {
            Log.d("tracer","queryMapCenterLocation 失败 没有默认城市")
        }
    }

    /**
     * Shows the loading indicator, fetches the popup for this zoom value, and shows it as an ad
     * only when its title is non-empty; loading is cleared on both paths.
     */
    override fun setMapZoom(zoom: Int) {
        mView?.loading()
        ApiManager.awesomeService.getIndexPopupData(zoom)
            .compose(applyComputeSchedulers())
            .bridgeSubscribe(onNext = {
                if (!TextUtils.isEmpty(it.data?.title)) {
                    mView?.showAd(it.data)
                }
                mView?.unloading()
            }, onError = {
                mView?.unloading()
            })
    }

    /**
     * Only disposes and clears bannerDisposable; no location request is made here.
     */
    override fun requestLocation() {
        if (bannerDisposable != null) {
            bannerDisposable!!.dispose()
        }
        bannerDisposable = null
    }

    /**
     * Cancels the streams held in fields before the base class detaches, including nearby-car
     * polling, which is never passed to addSubscription.
     */
    override fun detachView() {
        loadAds()
        disposeTickSubscription()
        disposeNearbyCarsSubscription()
        super.detachView()
    }

    /**
     * 取消周边车订阅
     */
    fun disposeNearbyCarsSubscription() {
        // Calling this again once the field is cleared does nothing.
        nearbyCarsDisposable?.let {
            it.dispose()
            nearbyCarsDisposable = null
        }
    }

    /**
     * 取消tick订阅
     */
    fun disposeTickSubscription() {
        tickDisposable?.let {
            it.dispose()
            tickDisposable = null
        }
    }

    /**
     * Sends clickBroadcast for the order id; the response and any error are ignored.
     */
    override fun setPickupAddress(order_id: String) {
        addSubscription(
            ApiManager.awesomeService.clickBroadcast(order_id)
                .compose(applyNetworkSchedulers())
                .subscribe({ _ ->

                }, { _ ->
                })
        )
    }

    /**
     * Only syncs orders; no location work happens here.
     */
    override fun startLocating() {
        syncOrders()
    }

    /**
     * On success replaces ServiceCityManager's cached collect addresses with the returned list;
     * errors leave the cache unchanged.
     */
    override fun getCollectAddresses() {
        addSubscription(ApiManager.awesomeService.getCollectAddresses()
            .compose(applyNetworkSchedulers())
            .subscribe({
                ServiceCityManager.instance.resetCollectAddresses(it.data)
            }, {
            }))
    }

    override fun deleteCollect(collectId: String) {
        // collectId.toInt() throws NumberFormatException for non-numeric text before any request
        // is made; a successful delete reloads the list so the cache drops the entry.
        addSubscription(ApiManager.awesomeService.removeCollectAddress(collectId.toInt())
            .compose(applyNetworkSchedulers())
            .subscribe({
                getCollectAddresses()
            }, {
            }))
    }

    override fun refreshOrders() {
        // Stops any earlier poller first, so only one nearby-car interval runs at a time.
        disposeNearbyCarsSubscription()
        //获取配置的刷新时间
        val delay =
            (ServiceCityManager.instance.indexData?.configs?.client_map_refresh_frequency
                ?: 30).toLong()
        // Fires at once and then every delay seconds: with no configured frequency the period is
        // 30 seconds, and with client_map_refresh_frequency set to 15 it is 15 seconds.
        nearbyCarsDisposable = Observable.interval(0, delay, TimeUnit.SECONDS)
            //是否在前台
            .filter { PassengerApplication.getInstance().isInForeground }
            //当前页面是否能刷新
            .filter {
                // Polls only while MainActivity is the top activity; a null top activity also
                // skips the tick.
                val activity = ActivityStack.getInstance().topActivity

                val isVisibleActivity = activity != null && activity is MainActivity
                isVisibleActivity
            }
            //当前出发地是否存在
            .filter {
                ServiceCityManager.instance.departure != null
            }
            .flatMap {
                val departure = ServiceCityManager.instance.departure
                // departure is read again after the filter, and 1 is used if it is null; the
                // coordinates and order id come from the held order. A failed request becomes an
                // empty stream, so one error does not end the interval.
                ApiManager.awesomeService.getNearbyDriverData(departure?.id
                    ?: 1, OrderManager.instance.order.start_longitude, OrderManager.instance.order.start_latitude, OrderManager.instance.order.order_id)
                    .onErrorResumeNext(Observable.empty())
            }
            .filter {
                // Checked after the response arrives, so results are dropped if an order started
                // while the request was pending.
                !OrderManager.instance.hasOrder()
            }
            .compose(applyComputeSchedulers())
            .subscribe({ result ->
                val drivers = result.data!!.nearby_drivers
                // Stored before it is shown, so code that reads nearbyDrivers sees the same list
                // the map shows.
                OrderManager.instance.nearbyDrivers = drivers
                //展示附近车
                mView?.showNearbyCars(drivers)
            }, {

            })
    }

    /**
     * Saves the location as a JSON string with lat and lng keys under the "Location" preference;
     * no scheduler is applied, so this runs on the caller's thread.
     */
    override fun onLocationChanged(location: Location) {
        addSubscription(
            Observable.just(location).map {
                val locationOption = JSONObject()
                locationOption.put("lat", it.latitude)
                locationOption.put("lng", it.longitude)
                SPUtils.getInstance().put("Location", locationOption.toString())
            }.subscribe({

            }, {

            })
        )
    }

    /**
     * Sends uploadCity with type and hides the banner only on success.
     */
    override fun loadBanner(type: Int) {
        addSubscription(
            ApiManager.awesomeService.uploadCity(type)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.hideBanner()
                }, {
                })
        )
    }

    /**
     * Only disposes and clears mainDisposable; no ads are requested.
     */
    override fun loadAds() {
        if (mainDisposable != null) {
            mainDisposable!!.dispose()
        }
        mainDisposable = null
    }

    override fun loadMemberInfo() {
        ApiManager.awesomeService.getUnreadMsgCount()
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(onNext = {
                mView?.showMsgCount(it.data!!)
            }, onError = {
                mView?.showError(it.message)
            })
    }

    /**
     * Works like moveCamera without the 500 ms delay: the home view refreshes at once, and the
     * city lookup result is merged with the address details before it reaches the view.
     */
    override fun reverseGeocoding(
        latitude: Double,
        longitude: Double,
        street: String,
        collect_address: String?,
        collect_address_id: Int,
        collect_pic: String?,
        mapType: Int,
        goSearch: Boolean
    ) {
        if (!ServiceCityManager.instance.isServiceCitiesEmpty()) {
            mView?.refreshHome()
            // Clears only when no active order is held, so an ongoing order is kept.
            if (!OrderManager.instance.hasOrder()) {
                OrderManager.instance.clearOrder()
            }
            // Same cancellation as in moveCamera: any earlier lookup, finished or not, is
            // disposed.
            mapCenterDisposable?.isDisposed?.let {
                mapCenterDisposable?.dispose()
                mapCenterDisposable = null
            }
            mapCenterDisposable = ApiManager.awesomeService
                    .getCityId(latitude, longitude, mapType)
                    .filter { !OrderManager.instance.hasOrder() }
                    .filter { OrderManager.instance.order.use_type != 2 }
                    .map { result ->
                        withAddressDetails(street, goSearch, collect_address, collect_address_id, collect_pic, result)
                        // withAddressDetails changes result.data in place, setting the departure
                        // city, cityName, address and collect fields.
                        result
                    }
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        // Posted for every successful response, before the city_id check.
                        DepartureCityEvent.post()
                        if (it.data!!.city_id != 0) {
                            mView?.onQueryDepartureSuccess(latitude, longitude, it.data!!)
                        } else {
                            mView?.showCityName(it.msg)
                        }

                    }, {
                        it.handleHttpError {
                            mView?.showCityName(it.message)
                        }
                    })
            addSubscription(mapCenterDisposable!!)
        }
    }

    /**
     * Sends the given value as the "id" parameter of readBroadcast; the outcome is ignored.
     */
    override fun loadMessageCount(localUnreadData: Int) {
        val params = HashMap<String, String>()
        params["id"] = localUnreadData.toString()
        addSubscription(
            ApiManager.awesomeService.readBroadcast(params)
                .compose(applyNetworkSchedulers())
                .subscribe({

                }, {

                })
        )
    }

    /**
     * A response whose isSuccess is false is reported as a failure with its msg, the same way as a
     * handled HTTP error.
     */
    override fun loginOut() {
        addSubscription(
            ApiManager.commonService.logout()
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (it.isSuccess()) {
                        mView?.loginOutSuccess(it)
                    } else {
                        mView?.loginOutFail(it.msg)
                    }
                }, {
                    it.handleHttpError {
                        mView?.loginOutFail(it.message)
                    }
                })
        )
    }

    override fun loadOrderStatus(order_id: String, tag: Int) {
        // Tag 1 starts a single status check only when checkPayCount is 0, that is, not while a
        // three-attempt series is running; any other tag cancels whatever is running and starts a
        // fresh series.
        when (tag) {
            1 -> {
                if (checkPayCount == 0) {
                    // Cancels any single check still pending before starting a new one.
                    resetCheckPayState()
                    autoCheckPayFinishStatus(order_id)
                }
            }
            else -> {
                resetCheckPayState()
                autoCheckPayFinishStatus3Count(order_id)
            }
        }
    }

    /**
     * Disposes the current pay-status check but leaves checkPayCount unchanged, which lets the
     * retry series cancel one attempt and keep counting.
     */
    override fun loadBroadcasts() {
        if (checkPayDisposable != null) {
            checkPayDisposable!!.dispose()
        }
        checkPayDisposable = null
    }

    /**
     * Requests broadcasts for position i and passes i back, so the view knows which list the data
     * belongs to.
     */
    override fun loadIndexData(i: Int) {
        val params = LinkedHashMap<String, String>()
        params["position"] = i.toString()
        addSubscription(
            ApiManager.awesomeService.getBroadList(params)
                .compose(applyComputeSchedulers())
                .subscribe({
                    mView?.showBroadcasts(it.data!!.data, it.data!!.unread_num, i)
                }, {
                })
        )
    }

    /**
     * 检测支付结果：3次没支付到账，弹出回到未支付
     */
    private fun autoCheckPayFinishStatus3Count(order_id: String) {
        LogUtils.d("tracer_car", "checkPayStatusCount = $checkPayCount")
        // Cancels the previous attempt while keeping the count.
        loadBroadcasts()
        // The count is raised before scheduling, so the first attempt sees 1.
        checkPayCount++
        val delay = if (checkPayCount == 1) 0L else 1000L
        // The first attempt runs at once and shows loading; each later attempt waits one second.
        val disposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(defaultMainThreadScheduler())
                .doOnNext {
                    if (checkPayCount == 1) {
                        mView?.loading()
                    }
                }
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    ApiManager.awesomeService.checkPayStatus1(order_id)
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    // A paid order shows nothing further; the series is reset either way.
                    if (!it.data!!.isPay()) {
                        mView?.onOrderUnPay(it.data!!, "")
                    }
                    mView?.unloading()
                    resetCheckPayState()
                }, {
                    it.handleHttpError {
                        loadBroadcasts()
                        // Code 4405 is retried until three attempts have been made. For example,
                        // if attempts 1, 2 and 3 all get 4405, the count is 3 after the third, so
                        // param is parsed as an OrderInfoBean and shown as unpaid with the
                        // message.
                        if (it.code == 4405) {
                            if (checkPayCount < 3) {
                                autoCheckPayFinishStatus3Count(order_id)
                                // Returns before reset and unloading, so the loading indicator
                                // stays up across retries.
                                return@handleHttpError
                            } else if (it.param != null) {
                                (it.param as? String)?.let { orderStr ->
                                    mView?.onOrderUnPay(GsonUtil.fromJson(orderStr, OrderInfoBean::class.java), it.message)
                                }
                            }
                            resetCheckPayState()
                            mView?.unloading()
                        } else {
                            // Any other code ends the series with an error message.
                            mView?.showError(it.message)
                            resetCheckPayState()
                            mView?.unloading()
                        }
                    }
                })
        // Stored so that the next attempt, loadBroadcasts or resetCheckPayState can cancel it; the
        // base presenter also holds it.
        checkPayDisposable = disposable
        addSubscription(disposable)
    }

    /**
     * 检查订单支付状态
     */
    private fun autoCheckPayFinishStatus(order_id: String) {
        // Makes a single check: paid orders go to onOrderPaid and unpaid ones to onOrderUnPay. The
        // stream is kept only in checkPayDisposable and is not passed to addSubscription.
        mView?.loading()
        LogUtils.e("checkPayStatus22")
        LogUtils.d("tracer_car", "autoCheckPayFinishStatus = ")
        checkPayDisposable = ApiManager.awesomeService.checkPayStatus1(order_id)
                .compose(applyComputeSchedulers())
                .subscribe({
                    if (!it.data!!.isPay()) {
                        mView?.onOrderUnPay(it.data!!, "")
                    } else {
                        mView?.onOrderPaid(it.data!!)
                    }
                    mView?.unloading()
                    resetCheckPayState()
                }, { e ->
                    e.handleHttpError {
                        // On 4405 the param string, if present, is parsed as the unpaid order;
                        // neither the count nor checkPayDisposable is reset on this path.
                        if (it.code == 4405) {
                            if (it.param != null) {
                                (it.param as? String)?.let { orderStr ->
                                    val order = GsonUtil.fromJson(orderStr, OrderInfoBean::class.java)
                                    mView?.onOrderUnPay(order, it.message)
                                }
                            }
                        } else {
                            mView?.showError(it.message)
                        }
                        mView?.unloading()
                    }
                })
    }

    /**
     * 重置查询次数
     */
    fun resetCheckPayState() {
        // Zeroing the count lets loadOrderStatus with tag 1 start a check again.
        checkPayCount = 0
        checkPayDisposable?.dispose()
        checkPayDisposable = null
    }

    /**
     * Sends the push token to the server; responses are ignored and failures go only through
     * handleHttpError.
     */
    override fun loadDiscountCoupon(push_token: String) {
        addSubscription(
            ApiManager.commonService.updatePushToken(push_token)
                .compose(applyNetworkSchedulers())
                .subscribe({

                }, {
                    it.handleHttpError {
                    }
                })
        )
    }

    /**
     * Fetches banners for city_id and shows them; failures are reported through loginOutFail.
     */
    override fun loadCityId(city_id: String) {
        addSubscription(
            ApiManager.awesomeService.getBannersV2(city_id)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.showBannerCollect(it.data!!)
                }, {
                    it.handleHttpError {
                        mView?.loginOutFail(it.message)
                    }
                })
        )
    }

    /**
     * Shows the second data set; errors are ignored.
     */
    override fun loadSecondInfo() {
        addSubscription(
            ApiManager.awesomeService.getSecondData()
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.showSecondInfo(it.data!!)
                }, {
                })
        )
    }

    /**
     * Shows loading on the main thread, fetches index data on the network scheduler, then stores
     * its settings before the view receives them.
     */
    override fun refreshData() {
        addSubscription(
            Observable.just(OrderManager.instance.order)
                .observeOn(defaultMainThreadScheduler())
                .doOnNext {
                    mView?.loading()
                }
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    ApiManager.awesomeService.getIndexData()
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    // The response timestamp becomes the socket manager's last timestamp.
                    SocketManager.instance.lastTimestamp = it.timestamp
                    // The response's mapapi_key value is assigned to RetrofitClient.baseUrl.
                    RetrofitClient.baseUrl = it.data!!.mapapi_key
                    ServiceCityManager.instance.indexData = it.data
                    ServiceCityManager.instance.mode = it.data!!.is_open_real_order
                    SPUtils.getInstance().put("key_service_phone", it.data!!.consumer_hotline)
                    SPUtils.getInstance().put("huionepay_finish", it.data!!.return_urls.huionepay_finish)
                    SPUtils.getInstance().put("business_hours", it.data!!.business_hours)
                    OrderManager.instance.finishUrl = it.data!!.return_urls.finish
                    OrderManager.instance.cancelUrl = it.data!!.return_urls.cancel
                    mView?.showIndexConfig(it.data!!)
                    mView?.unloading()
                    // Orders are synced and socket polling is started only after a successful
                    // load; a failure starts neither.
                    syncOrders()
                    startSocketPolling()
                }, {
                    it.handleHttpError {
                        // Dismisses any dialog, reports the error and clears loading; no sync or
                        // polling follows.
                        mView?.dismissDialog()
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                })
        )
    }

    /**
     * Uses the held order's start and end coordinates. The success callback gets the message and
     * this presenter before its invoke is referenced, and failures are ignored.
     */
    override fun getCouponDetail(couponId: String, msg: String) {
        val order = OrderManager.instance.order
        ApiManager.awesomeService.getCouponDetail(couponId, order.start_latitude, order.start_longitude, order.end_latitude, order.end_longitude)
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(CouponDetailSuccess().also { it.message = msg; it.presenter = this }::invoke, {})
    }

    /** 供回调类取当前视图 */
    internal fun currentView(): MainContract.View? = mView

    /**
     * Static helpers that change a city lookup result in place; both match the returned city_id
     * against ServiceCityManager's service cities.
     */
    companion object {
        @JvmStatic
        fun withAddressDetails(street: String, goSearch: Boolean, collect_address: String?, collect_address_id: Int, collect_pic: String?, result: ResultBean<CityIdBean>) {
            // The cast throws if the response has no data.
            val cityIdBean = result.data as CityIdBean
            if (cityIdBean.city_id != 0) {
                // Every matching city is applied, so with duplicate ids the last one wins; a
                // city_id of 0 leaves the departure unchanged.
                for (serviceCity in ServiceCityManager.instance.serviceCities) {
                    if (serviceCity.id == cityIdBean.city_id) {
                        ServiceCityManager.instance.departure = serviceCity
                        cityIdBean.cityName = serviceCity.name
                    }
                }
            }
            // An empty street keeps the server's address. With goSearch, the street replaces that
            // address only when the returned coordinates exactly match no pickup point; if they
            // equal a pickup point's latitude and longitude, the server address is kept and
            // isRecommendPoint becomes true.
            if (!TextUtils.isEmpty(street)) {
                if (goSearch) {
                    val pickUpPoints = cityIdBean.area.pickup_points
                    var isRecommendPoint = false
                    pickUpPoints.forEach { point ->
                        if (point.latitude == cityIdBean.latitude && point.longitude == cityIdBean.longitude) {
                            isRecommendPoint = true
                        }
                    }
                    if (!isRecommendPoint) {
                        cityIdBean.address = street
                    }
                    cityIdBean.isRecommendPoint = isRecommendPoint
                } else {
                    cityIdBean.address = street
                }
            } else {
                // Assigns the server address to itself, leaving it unchanged.
                cityIdBean.address = (result.data as CityIdBean).address
            }
            // Collect fields are copied only when given: empty text and an id of 0 leave the
            // server values in place.
            if (!TextUtils.isEmpty(collect_address)) {
                cityIdBean.collect_address = collect_address
            }
            if (collect_address_id != 0) {
                cityIdBean.collect_address_id = collect_address_id
            }
            if (!TextUtils.isEmpty(collect_pic)) {
                cityIdBean.collect_pic = collect_pic
            }
        }

        @JvmStatic
        fun resolveCityFromResult(result: ResultBean<CityIdBean>) {
            val cityIdBean = result.data as CityIdBean
            // Same matching as in withAddressDetails, without touching the address fields.
            if (cityIdBean.city_id != 0) {
                for (serviceCity in ServiceCityManager.instance.serviceCities) {
                    if (serviceCity.id == cityIdBean.city_id) {
                        ServiceCityManager.instance.departure = serviceCity
                        cityIdBean.cityName = serviceCity.name
                    }
                }
            }
        }
    }
}
