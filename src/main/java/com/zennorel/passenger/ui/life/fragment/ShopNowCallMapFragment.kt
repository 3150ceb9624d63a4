/*
 * Hosts a map and tells the host activity when the map is ready, provided the activity implements
 * OnMapReadyListener. The listener is picked up in onCreate and called from both onMapReady and
 * onMapLoaded. An activity can therefore get onReady more than once and has to cope with repeats.
 */
package com.zennorel.passenger.ui.life.fragment

import android.os.Bundle
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.UnMvpConstract
import com.zennorel.business.mvp.UnMvpImpl
import com.google.android.gms.maps.GoogleMap
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData

class ShopNowCallMapFragment: BaseMapFragment<UnMvpConstract.View, UnMvpConstract.Presenter>() {

    companion object {}

    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()

    private var mapReadyListener: OnMapReadyListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With any other host activity the listener stays null, and the ready callbacks then do
        // nothing.
        if (activity is OnMapReadyListener) {
            mapReadyListener = activity as OnMapReadyListener
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        mapReadyListener?.onReady()
    }

    override fun onMapLoaded(eventData: MapLoadedEventData) {
        super.onMapLoaded(eventData)
        mapReadyListener?.onReady()
    }

    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {

    }

}
