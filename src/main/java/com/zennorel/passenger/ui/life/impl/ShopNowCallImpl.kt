/*
 * Resolves a map position to a service city through getCityId, makes the matching entry of
 * ServiceCityManager.serviceCities the departure city, and reports to the view with showLocation,
 * or showError4 when city_id is 0 or the request fails. callShop asks at once and can write caller
 * address fields into the reply; setLocation waits 500 ms and clears the order first. Both share
 * the disposable field, so either call cancels a request the other left pending. Both return
 * silently when the service city list is empty.
 */
package com.zennorel.passenger.ui.life.impl

import android.text.TextUtils
import android.util.Log
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DepartureCityEvent
import com.zennorel.passenger.ui.life.contract.ShopNowCallContract
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ShopNowCallImpl : BaseMvpPresenterImpl<ShopNowCallContract.View>(), ShopNowCallContract.Presenter {

    var disposable: Disposable? = null

    override fun callShop(lat: Double, lon: Double, street: String, collect_address: String?, collect_address_id: Int, collect_pic: String?) {
        if (ServiceCityManager.instance.isServiceCitiesEmpty()) {
            return
        }
        mView?.showLoading()
        if (!OrderManager.instance.hasOrder()) {
            OrderManager.instance.clearOrder()
        }
        if (null != disposable) {
            disposable?.dispose()
            disposable = null
        }

        // When the current order's use_type is 2 the filter drops the reply, so neither callback
        // runs and no view method follows showLoading.
        disposable = ApiManager.awesomeService.getCityId(lat, lon)
            .filter { OrderManager.instance.order.use_type != 2 }
            .map(updateAddress(street, collect_address, collect_address_id, collect_pic))
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                DepartureCityEvent.post()
                // DepartureCityEvent is posted for every reply that passes the filter, including
                // one with city_id 0 where no departure city was set.
                if (response.data.city_id != 0) {
                    mView?.showLocation(lat, lon, response.data)
                } else {
                    mView?.showError4(response.msg)
                }
            }) { throwable ->
                throwable.handleHttpError { e ->
                    mView?.showError4(e.message)
                }
            }
        addSubscription(disposable!!)
    }


    override fun setLocation(latLng: LatLng) {
        if (ServiceCityManager.instance.isServiceCitiesEmpty()) {
            Log.d("ShopNowCall", "queryMapCenterLocation \u5931\u8d25 \u6ca1\u6709\u9ed8\u8ba4\u57ce\u5e02")
            return
        }

        val ly = latLng.latitude
        val lx = latLng.longitude
        //防抖
        if (null != disposable) {
            disposable?.dispose()
            disposable = null
        }

        // Example: calls at 0 ms and 300 ms; the second disposes the first timer, so only one
        // getCityId request goes out, at about 800 ms.
        disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

            .map {
                // This step runs on the main thread so showLoading and clearOrder happen there;
                // its Unit result is ignored by the flatMap that follows.
                mView?.showLoading()
                OrderManager.instance.clearOrder()
            }

            .observeOn(Schedulers.io())
            .flatMap { ApiManager.awesomeService.getCityId(ly, lx) }

            .observeOn(AndroidSchedulers.mainThread())
            .map(selectCityById())
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->

                if (response.data.city_id != 0) {
                    mView?.showLocation(ly, lx, response.data)
                } else {
                    mView?.showError4(response.msg)
                }

            }) { throwable ->
                throwable.handleHttpError { e ->
                    mView?.showError4(e.message)
                }
            }
        addSubscription(disposable!!)

    }

    /**
     * Wraps selectCity as an Rx Function that updates shared city state and passes the same result
     * object on.
     */
    private fun selectCityById(): Function<ResultBean<CityIdBean>, ResultBean<CityIdBean>> {
        return Function { result ->
            selectCity(result)
            result
        }
    }



    private fun updateAddress(street: String,
        collect_address: String?,
        collect_address_id: Int,
        collect_pic: String?): Function<ResultBean<CityIdBean>, ResultBean<CityIdBean>> {
        return Function { result ->
            withAddress(street, collect_address, collect_address_id, collect_pic, result)
            result
        }
    }

    companion object {
        /**
         * Sets the departure city as selectCity does, then overwrites reply fields only with
         * caller values that carry something: a blank street, a null or empty collect_address or
         * collect_pic, and a collect_address_id of 0 all keep the server's value. Example: street
         * "" with collect_address_id 5 keeps the returned address and sets collect_address_id to
         * 5.
         */
        @JvmStatic
        fun withAddress(street: String, collect_address: String?, collect_address_id: Int, collect_pic: String?, result: ResultBean<CityIdBean>) {
            if (result.data.city_id != 0) {
                val cityBeans = ServiceCityManager.instance.serviceCities
                // The loop does not stop at a match, so with duplicate ids the last matching city
                // wins; with no match, departure and cityName stay as they were.
                for (cityBean in cityBeans) {
                    if (cityBean.id == result.data.city_id) {
                        ServiceCityManager.instance.departure = cityBean
                        result.data.cityName = cityBean.name
                    }
                }
            }
            result.data.address = if (TextUtils.isEmpty(street)) result.data.address else street
            if (!TextUtils.isEmpty(collect_address)) {
                result.data.collect_address = collect_address
            }
            if (collect_address_id != 0) {
                result.data.collect_address_id = collect_address_id
            }
            if (!TextUtils.isEmpty(collect_pic)) {
                result.data.collect_pic = collect_pic
            }
        }

        @JvmStatic
        fun selectCity(result: ResultBean<CityIdBean>) {
            // A city_id of 0 skips the lookup, leaving the previously chosen departure city in
            // place.
            if (result.data.city_id != 0) {
                val cityBeans = ServiceCityManager.instance.serviceCities
                for (cityBean in cityBeans) {
                    if (cityBean.id == result.data.city_id) {
                        ServiceCityManager.instance.departure = cityBean
                        result.data.cityName = cityBean.name
                    }
                }
            }
        }
    }
}
