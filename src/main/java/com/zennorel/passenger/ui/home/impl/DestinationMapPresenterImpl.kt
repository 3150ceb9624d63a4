/*
 * Turns a map point into a CacheLocationBean through a reverse-geocode request and hands it to the
 * view. Each lookup waits 500 ms and disposes the previous one, so only the last point picked
 * reaches the view. The source value set through setMapZoom is copied into every bean built after
 * that call.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.DestinationMapContract
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DestinationMapPresenterImpl: BaseMvpPresenterImpl<DestinationMapContract.View>(),
    DestinationMapContract.Presenter {

    var source = 2
        private set

    /**
     * Kept so that the next loadAddressByLatLng call can dispose a lookup that is still waiting or
     * in flight.
     */
    private var addressDisposable: Disposable? = null

    override fun loadAddressByLatLng(latLng: LatLng, requestCityId: Boolean) {
        mView?.onLocationCleared()
        addressDisposable?.dispose()
        addSubscription(
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .flatMap {
                    ApiManager.commonService.reverseGeocode(
                        latLng.latitude,
                        latLng.longitude
                    )
                }
                .map {
                    CacheLocationBean().apply {
                        address = it.data.address
                        // street gets the same address text as address.
                        street = it.data.address
                        latitude = latLng.latitude
                        longitude = latLng.longitude
                        place_id = it.data.place_id
                        // This is qualified because the bean has its own source field, and without
                        // the qualifier it would assign the bean's value to itself.
                        source = this@DestinationMapPresenterImpl.source
                        if (requestCityId) {
                            city_id = it.data.city_id
                        }
                        support = true
                    }
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.onLocationSelected(it)
                }, { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                        // Sent on failure as well, so the view gets it even when no location was
                        // selected.
                        mView?.onMapLoaded2()
                    }
                })
                .also { addressDisposable = it }
        )
    }

    override fun setMapZoom(source: Int) {
        this.source = source
    }
}
