/*
 * Turns the alarm screen's actions into RxJava requests on ApiManager.commonService, each passed
 * to addSubscription and run through applyNetworkSchedulers. Every view call goes through mView?.,
 * so it is skipped while no view is attached. sendAlarm and sendAlarmOffline post one alarm with
 * the same arguments but report to different view methods, loadEmergencyContacts fetches the
 * contact list, and cancelAlarm starts a loop that keeps refreshing the current address.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.R
import com.zennorel.business.api.model.address.AddressDetailBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.AlarmContract
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class AlarmPresenterImpl : BaseMvpPresenterImpl<AlarmContract.View>(), AlarmContract.Presenter {
    override fun sendAlarm(
        latitude: Float, longitude: Float, address: String,
        alarmTypeId: Int, time: Long, orderId: String
    ) {
        // On success the server's msg is shown as a toast. On failure, handleHttpError unwraps the
        // error and its message goes to both showError and showLoadFailed.
        addSubscription(
            ApiManager.commonService
                .sendEmergencyAlarm(longitude, latitude, address, alarmTypeId, orderId,time )
                .compose(applyNetworkSchedulers())
                .subscribe({ baseHttpBean ->
                    mView?.showToast(baseHttpBean.msg)
                }, {
                    it.handleHttpError { error ->
                        mView?.showError(error.message)
                        mView?.showLoadFailed(error.message)
                    }
                })
        )
    }

    /**
     * Same arguments as sendAlarm, but success text goes to showLocationError and failure only
     * to showError.
     */
    override fun sendAlarmOffline(
        latitude: Float, longitude: Float, address: String,
        alarmTypeId: Int, time: Long, orderId: String
    ) {
        addSubscription(
            ApiManager.commonService
                .sendOnekeyAlarm(longitude, latitude, address, alarmTypeId, orderId, time)
                .compose(applyNetworkSchedulers())
                .subscribe({ baseHttpBean ->
                    mView?.showLocationError(baseHttpBean.msg)
                }, {
                    it.handleHttpError { error ->
                        mView?.showError(error.message)
                    }
                })
        )
    }

    override fun loadEmergencyContacts() {
        addSubscription(
            ApiManager.commonService.getContacts().compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.showEmergencyContacts(it.data)
                }, {
                    it.handleHttpError { error -> mView?.showMessage(error.message) }
                })
        )
    }

    /**
     * The interval fires its first tick at once, and the hint stays up for one second before the
     * location lookup starts.
     */
    override fun cancelAlarm() {
        // Every 30 seconds: show a hint, then resolve the current location to an address
        addSubscription(
            Observable.interval(0, 30, TimeUnit.SECONDS)
                .observeOn(defaultMainThreadScheduler())
                .doOnNext {
                    //正在获取位置
                    mView?.showSendFailed(mView?.getContext()!!.getString(R.string.getting_your_location))
                }
                .delay(1, TimeUnit.SECONDS)
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    // With no last known location, or when reverseGeocode fails, the tick yields
                    // an empty Observable. Nothing reaches the subscriber, and the interval keeps
                    // running instead of being ended by an error.
                    LocationHelper.instance.getLastKnownLocation()?.let { location ->
                        ApiManager.commonService.reverseGeocode(location.latitude, location.longitude)
                            .onErrorResumeNext(Observable.empty())
                    } ?: Observable.empty()
                }
                .compose(applyNetworkSchedulers())
                .subscribe {
                    // Each resolved address calls showAlarmSent and then replaces the hint through
                    // the same showSendFailed method. The text therefore alternates between the
                    // hint and the latest address every 30 seconds.
                    mView?.showAlarmSent()
                    //刷新地址
                    mView?.showSendFailed((it.data as AddressDetailBean).address)
                }
        )
    }

    companion object
}
