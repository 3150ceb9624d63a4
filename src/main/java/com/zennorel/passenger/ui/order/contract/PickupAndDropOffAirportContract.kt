/*
 * Declares the airport pickup and drop-off view and presenter: the presenter searches for airports
 * near a coordinate, and the view shows a cached location, clears it, or reports that no airport
 * was found.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

/**
 * @Description：离港/到港
 */
class PickupAndDropOffAirportContract private constructor() {
    interface View : BaseMvpView {
        fun showNoAirport()
        fun showCachedLocation(cacheLocation: CacheLocationBean)
        fun clearLocation()
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun searchNearbyAirport(lat: Double, lng: Double)
    }
}
