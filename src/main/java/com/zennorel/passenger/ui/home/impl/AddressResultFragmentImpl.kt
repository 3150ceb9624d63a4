/*
 * Drives the address search screen. queryAddressList waits 200 ms and cancels any previous search,
 * so only the latest keyword reaches the autocomplete endpoint. It picks the search origin from
 * the order's start point, the departure city, or a chosen inter-city destination, in rising
 * priority. Results are decorated with saved-address data and a highlighted title. collectAddress
 * looks up place details to build a CacheLocationBean and checks service support, and
 * cancelCollectAddress removes a saved mark. The companion helpers are static so they can be
 * shared.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.address.AddressCompleteBean
import com.zennorel.business.api.model.address.AddressDetailBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.contract.AddressResultContract
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AddressResultFragmentImpl :
    BaseMvpPresenterImpl<AddressResultContract.View>(), AddressResultContract.Presenter {

    /**
     * Holds the search that is in flight so a newer query can dispose it; it is reset to null when
     * that search ends.
     */
    var searchDisposable: Disposable? = null

    override fun collectAddress(bean: AddressCompleteBean, source: Int) {
        val cacheBean = CacheLocationBean()
        mView?.loading()


        addSubscription(ApiManager.commonService
                .getAddressDetail(bean.place_id)
                .map {
                    // The bean is filled inside map, so the subscriber receives it fully
                    // populated, with support already decided.
                    applyDetailResult(cacheBean, bean, source, it)
                    cacheBean
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    // support is false when the detail response has city_id 0, which leads to the
                    // no-service message instead of a result.
                    if (it.support) {
                        mView?.onQueryAddressDetailSuccess(it)
                    } else {
                        mView?.showMessage(R.string.common_no_service_text)
                    }
                }, {
                    mView?.unloading()
                    // A request failure shows the same no-service message, not the error text.
                    it.handleHttpError(result = {
                        mView?.showMessage(R.string.common_no_service_text)
                    })
                }))
    }

    override fun cancelCollectAddress(bean: AddressCompleteBean) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService
                .removeCollectAddress(bean.collect_id)
                .map {
                    // markCollectedId copies collect_id into id before clearing, so the subscriber
                    // can still remove it.id from the shared list.
                    markCollectedId(bean, it)
                    bean
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    ServiceCityManager.instanceLazy.removeCollectAddress(it.id, 2)
                    mView?.onRemoveCollectAddressSuccess(it.place_id)
                }, {
                    mView?.unloading()
                    it.handleHttpError(result = {
                        mView?.showError(it.message)
                    })
                }))
    }

    override fun queryAddressList(keyword: String, city: InterProvincialCitesBean?) {
        val order = OrderManager.instance.order
        //当前选中或默认城市
        val departure = ServiceCityManager.instanceLazy.departure
        // A start coordinate of 0.0 counts as unset. For example, an order with start_latitude 0.0
        // uses the departure latitude, and falls back to 0.0 if there is no departure.
        var latitude = if (order.start_latitude == 0.0) {
            departure?.latitude ?: 0.0
        } else {
            order.start_latitude
        }
        var longitude = if (order.start_longitude == 0.0) {
            departure?.longitude ?: 0.0
        } else {
            order.start_longitude
        }
        var cur_latitude = 0.0
        var cur_longitude = 0.0
        // These are the device's last known coordinates, sent next to the search origin; they stay
        // 0.0 when no fix is known.
        LocationHelper.instance.getLastKnownLocation().let {
            if (it != null) {
                cur_latitude = it.latitude
                cur_longitude = it.longitude
            }
        }
        // Loading is shown only when the view asks for it, and every unloading call below repeats
        // the same check.
        if (mView?.showLoading() == true) {
            mView?.loading()
        }
        var countryCode: String? = departure?.country_code ?: ""
        // 跨城时
        var cityId = departure?.id ?: 0
        // A chosen city overrides the city id, coordinates and country code, even when the order
        // has a start point.
        city?.let {
            cityId = city.id
            latitude = city.latitude
            longitude = city.longitude
            countryCode = city.country_code
        }
        // Disposing the old search before the new timer starts makes this a debounce. With
        // keystrokes at 0 ms and 150 ms, the first timer is cancelled before it fires, so only the
        // second request is sent.
        searchDisposable?.dispose()
        searchDisposable = null
        // 延时200ms
        val observable =
            Observable.timer(200, TimeUnit.MILLISECONDS)
                .flatMap {
                    ApiManager.commonService.autocompleteAddress(
                        keyword, cityId, latitude, longitude, cur_latitude, cur_longitude, countryCode ?: "",
                    )
                }
                .map {
                    // Decoration runs in map, so the view gets titles and collect fields already
                    // set.
                    decorateResults(keyword, it)
                    it
                }
        val disposable = observable.compose(applyNetworkSchedulers())
            .subscribe({
                if (mView?.showLoading() == true) {
                    mView?.unloading()
                }
                if (it.data.isNotEmpty()) {
                    mView?.onQueryAddressListSuccess(it.data)
                } else {
                    mView?.onNoAddressData()
                }
                // Clearing the field marks that no search is pending, so the next query has
                // nothing to dispose.
                searchDisposable = null
            }, {
                it.handleHttpError(result = { error ->
                    if (mView?.showLoading() == true) {
                        mView?.unloading()
                    }
                    mView?.showError(error.message)
                    searchDisposable = null
                })
            })
        searchDisposable = disposable
        addSubscription(disposable)
    }

    companion object {
        @JvmStatic
        fun applyDetailResult(cacheBean: CacheLocationBean, bean: AddressCompleteBean, source: Int, it: ResultBean<AddressDetailBean>) {
            val data = it.data
            cacheBean.address = bean.name
            cacheBean.collect_name = bean.collect_name
            cacheBean.collect_id = bean.collect_id
            cacheBean.collect_type = bean.collect_type
            cacheBean.street = bean.description
            cacheBean.latitude = data.latitude
            cacheBean.longitude = data.longitude
            cacheBean.place_id = bean.place_id
            cacheBean.source = source
            cacheBean.support = data.city_id != 0
        }

        @JvmStatic
        fun markCollectedId(bean: AddressCompleteBean, it: ResultBean<Any>) {
            // id keeps the old collect_id because clearCollected resets the collect fields.
            bean.id = bean.collect_id
            bean.clearCollected()
        }

        @JvmStatic
        fun decorateResults(keyword: String, it: ResultBean<List<AddressCompleteBean>>) {
            // For each result, collect_data, when present, fills the collect fields. The title
            // then highlights the keyword in collect_name if one is set, otherwise in name.
            it.data.forEach { data ->
                val bean = data.collect_data
                if (bean != null) {
                    data.collect_id = bean.id
                    data.collect_name = bean.name
                    data.collect_type = bean.type
                }
                data.keyword = keyword
                val name = if (TextUtils.isEmpty(data.collect_name)) {
                    data.name
                } else {
                    data.collect_name
                }
                data.searchTitle =
                    name.colorKeyword(
                        keyword, getColorCompat(R.color.colorPrimary)
                    )
                if (data.pickup_points.isNotEmpty()) {
                    // Pickup points get their own collect fields from their collect_data and
                    // always take the parent result's description.
                    data.pickup_points.forEach { point ->
                        val p = point.collect_data
                        if (p != null) {
                            point.collect_id = p.id
                            point.collect_name = p.name
                            point.collect_type = p.type
                        }
                        point.description = data.description
                    }
                }
            }
        }
    }
}
