/*
 * Turns a picked map point into a cached location the view can display. The coordinates go to
 * reverse geocoding, and the reply is mapped into a CacheLocationBean. The view then gets either
 * that location or an error followed by showNoAirport.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.order.contract.PickupAndDropOffAirportContract

class PickupAndDropOffAirportPresenterImpl : BaseMvpPresenterImpl<PickupAndDropOffAirportContract.View>(),
    PickupAndDropOffAirportContract.Presenter {

    override fun searchNearbyAirport(latitude: Double, longitude: Double) {
        // Cleared before the request so an earlier location is not left on screen while the lookup
        // runs.
        mView?.clearLocation()
        addSubscription(
            ApiManager.commonService.reverseGeocode(latitude, longitude)
                .map {
                    CacheLocationBean().apply {
                        address = it.data.address
                        // street reuses the geocoded address. The coordinates stored are the ones
                        // passed in, not any from the reply, and support is always set to true.
                        street = it.data.address
                        this.latitude = latitude
                        this.longitude = longitude
                        place_id = it.data.place_id
                        support = true
                    }
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.showCachedLocation(it)
                }) {
                    it.handleHttpError {
                        mView?.showError(it.message)
                        mView?.showNoAirport()
                    }
                }
        )
    }
}
