/*
 * Drives the wait-for-dispatch order screen. A five-second loop finds the departure service city,
 * fetches nearby drivers, draws them and picks one to show as accepted. Other methods cancel,
 * requeue or query the order and report the results to the view. selectedCarId, nearbyCars and
 * needsDispatch are shared by the refresh loop and the selection chain. refreshDisposable and
 * pollDisposable let a later stop call end the matching interval, and the cancel and queue calls
 * wrap their requests in mView loading and unloading.
 */
package com.zennorel.passenger.ui.order.impl

import android.util.Log
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.NearbyCarDataBean
import com.zennorel.passenger.ui.order.contract.WaitDispatchContract
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class WaitDispatchImpl : BaseMvpPresenterImpl<WaitDispatchContract.View>(),
    WaitDispatchContract.Presenter {
    /**
     * Id of the car last shown as accepted. It stays empty until selectCar first finds a match,
     * and it is compared as a string against car ids.
     */
    var selectedCarId = ""
    /**
     * Latest driver list from the refresh loop. selectCar searches it, so a selection made before
     * the first refresh finds nothing.
     */
    var nearbyCars: List<NearbyCarBean>? = null
    /**
     * Lets the dispatched driver be selected once, on the first refresh that sees one. Later
     * refreshes fall back to queue selection.
     */
    var needsDispatch = true


    override fun settingDestination(carId: String?) {
        // A null car id is ignored.
        carId?.let { selectCar(it) }
    }





    fun selectCar(id: String) {
        // The filter compares against the selection at the moment this runs, so asking again for
        // the current car does nothing.
        addSubscription(Observable.just(id).filter {
            selectedCarId != it // 只处理与当前选中不同的车
        }.map {
            // When no nearby car has this id, the lookup yields null, which RxJava 2 map turns
            // into an error. The empty error handler then swallows it, and selectedCarId stays
            // unchanged.
            nearbyCars?.find { car ->
                car.id.toString() == it
            }
        }
            .compose(applyComputeSchedulers())
            .subscribe({
                if (it != null) {
                    // The selection is recorded only after the car is found in nearbyCars.
                    selectedCarId = id
                    mView?.showAcceptedOrder(it.id.toString())
                }
            }, {

            }))
    }





    /**
     * 从列表中挑出 handle_status == 2 且未被选中的车, 逐个选中
     */
    fun startQueueSelection(list: List<NearbyCarBean>) {
        addSubscription(
            Observable.just(list).flatMap {
                Observable.fromIterable(it)
            }.filter {
                // The car already selected is skipped, and every other car with handle_status 2 is
                // passed to selectCar. With several matches, each one may be shown in turn.
                it.handle_status == 2 && it.id.toString() != selectedCarId
            }.compose(applyComputeSchedulers()).subscribe({
                selectCar(it.id.toString())
            }, { it.message?.let { it1 -> Log.d("charcp", it1) } }))
    }

    /**
     * 每秒检查一次, 网络可用时停止轮询并同步订单
     */
    fun startPolling2() {
        // The first tick fires at once, and ticks while offline are dropped. The first connected
        // tick stops the poll, so syncOrders runs once per start.
        pollDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .filter {
                NetworkUtils.isConnected()
            }
            .compose(applyComputeSchedulers())
            .subscribe({
                stopPolling2()
                syncOrders()
            }, {

            })
    }

    /**
     * Not registered through addSubscription, so only stopPolling2 ends the connectivity poll.
     */
    private var pollDisposable: Disposable? = null

    fun stopPolling2() {
        pollDisposable?.dispose()
        // Clearing the field makes a repeated stop call do nothing.
        pollDisposable = null
    }

    // 每5秒刷新附近车辆, 先停止上一次的刷新
    override fun startingQuery() {
        // Only the previous refresh stream is disposed; without this, each call to startingQuery
        // would add another 5-second stream.
        refreshDisposable?.dispose()
        refreshDisposable = null
        // flatMap lets a slow tick overlap the next one. Each stage maps its own errors to an
        // empty stream, so a failed request skips that tick instead of ending the interval.
        addSubscription(Observable.interval(0, 5, TimeUnit.SECONDS).flatMap {
            Observable.wrap(serviceCity(it)).onErrorResumeNext(Observable.empty<ServiceCityBean>())
        }.flatMap {
            Observable.wrap(nearbyCars(it)).onErrorResumeNext(Observable.empty<ResultBean<NearbyCarDataBean>>())
        }.compose(applyComputeSchedulers()).subscribe({
            // Stored before use so that selectCar can look cars up by id. A null list skips the
            // drawing and the selection.
            nearbyCars = it.data.nearby_drivers
            nearbyCars?.let { cars ->
                mView?.showCarNeabyMarker(cars)
                // Example: the first refresh that has a dispatched driver clears needsDispatch and
                // selects that driver_id. Later refreshes go to startQueueSelection.
                if (needsDispatch && OrderManager.instance.mDispatchedDriverBean != null) {
                    needsDispatch = false
                    val driver = OrderManager.instance.mDispatchedDriverBean
                    selectCar(driver!!.driver_id)
                } else {
                    startQueueSelection(cars)
                }
            }
        }, {}).also { refreshDisposable = it })
    }


    override fun cancelOrder(order_id: String) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.cancelOrder(order_id, "", "timeout")
                .compose(applyNetworkSchedulers())
                .subscribe({
                    // The success and failure paths both drop the order locally and show the
                    // no-service view, so the screen moves on even when the cancel request fails.
                    OrderManager.instance.removeOrder(order_id)
                    mView?.showNoService()
                    mView?.unloading()
                }, {
                    it.handleHttpError { e ->
                        mView?.showError(e.message)
                    }
                    OrderManager.instance.removeOrder(order_id)
                    mView?.showNoService()
                    mView?.unloading()
                })
        )
    }

    override fun queryingOrderStatus(order_id: String, remark: String?, reason: String?) {
        mView?.loading()
        var orderInfo = OrderManager.instance.order
        // Cancels with the caller's remark and reason plus the start coordinates of the order read
        // before the request.
        ApiManager.awesomeService.cancelOrder(
            order_id,
            remark,
            reason,
            null,
            orderInfo.start_latitude,
            orderInfo.start_longitude
        )
            .compose(applyNetworkSchedulers())
            .subscribe({
                // The order is read again before removeOrder drops it, so its status can still be
                // checked below.
                var orderInfo = OrderManager.instance.order
                OrderManager.instance.removeOrder(order_id)
                // 按取消前的订单状态分别处理
                if (orderInfo.status == 1) {
                    OrderManager.instance.onOrderMatched()
                } else {
                    OrderManager.instance.onOrderPending()
                }
                // The server's message is passed to the view.
                mView?.showDriverPackage(it.msg)
                mView?.unloading()
            }, {
                it.handleHttpError { e ->
                    mView?.showError(e.message)
                }
                mView?.unloading()
            })
    }



    fun syncOrders() {
        // 发送请求，并处理回调.
        addSubscription(
            ApiManager.awesomeService.syncOrders(OrderManager.instance.order.order_id)
                .compose(applyComputeSchedulers())
                .subscribe({
                    OrderManager.instance.onSyncOrders(it.data.orders)
                }, {
                    // On failure the message is toasted, and loading is ended only inside the
                    // handleHttpError callback.
                    it.handleHttpError {
                        ToastUtils.showShort(it.message)
                        mView?.unloading()
                    }
                })
        )
    }





    override fun requestingService(order_id: String) {
        mView?.loading()
        // Success closes the dialog, while failure shows the waiting view and the error. Loading
        // ends on both paths.
        addSubscription(ApiManager.awesomeService.keepQueue(order_id)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.closeDialog()
                mView?.unloading()
            }, {
                // On failure the screen finishes with RESULT_OK; only success calls closeDialog.
                mView?.showWatinResponding()
                it.handleHttpError { e ->
                    mView?.showError(e.message)
                }
                mView?.unloading()
            }))
    }

    override fun queryingOrder(order_id: String) {
        mView?.loading()
        // Handled the same way as keepQueue in requestingService, but through queueOrder.
        addSubscription(ApiManager.awesomeService.queueOrder(order_id)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.closeDialog()
                mView?.unloading()
            }, {
                mView?.showWatinResponding()
                it.handleHttpError { e ->
                    mView?.showError(e.message)
                }
                mView?.unloading()
            }))
    }

    private var refreshDisposable: Disposable? = null

    /** Stops the 5-second nearby-car refresh that startingQuery began. */
    override fun stopingQuery() {
        // Does nothing when no refresh is running, and startingQuery can start a new one
        // afterwards.
        refreshDisposable?.dispose()
        refreshDisposable = null
    }

    // getService-City
    private fun serviceCity(it: Long): ObservableSource<ServiceCityBean> {
        // Once a departure city is cached, every later tick skips the network lookup.
        val bean = ServiceCityManager.instance.departure
        if (bean != null) {
            return Observable.just(bean)
        }
        // Looks up the city id from the order's start coordinates.
        return ApiManager.awesomeService.getCityId(
            OrderManager.instance.order.start_latitude,
            OrderManager.instance.order.start_longitude
        ).flatMap {
            // Scans the known service cities in order for the id returned by getCityId. The first
            // match is cached as departure and its name is copied onto the response data.
            val iterator = ServiceCityManager.instance.serviceCities.iterator()
            while (iterator.hasNext()) {
                val bean_same = iterator.next()
                if (bean_same.id == (it.data as CityIdBean).city_id) {
                    ServiceCityManager.instance.departure = bean_same
                    (it.data as CityIdBean).cityName = bean_same.name
                    return@flatMap Observable.just(
                        bean_same
                    )
                }
            }
            // When no service city matches, nothing is emitted for this tick.
            Observable.empty<ServiceCityBean>()
        }
    }

    // getNearbyDrivers
    private fun nearbyCars(it: ServiceCityBean): ObservableSource<ResultBean<NearbyCarDataBean>> =
        ApiManager.awesomeService.getNearbyDriverData(
            it.id,
            OrderManager.instance.order.start_longitude,
            OrderManager.instance.order.start_latitude,
            OrderManager.instance.order.order_id
        )
}
