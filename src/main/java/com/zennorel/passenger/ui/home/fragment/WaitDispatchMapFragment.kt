package com.zennorel.passenger.ui.home.fragment

import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.util.UIUtil
import com.google.android.gms.maps.UiSettings
import com.mapbox.maps.MapView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * Home map variant with nearby cars hidden and gestures off, so the user cannot pan or zoom the
 * map.
 */
class WaitDispatchMapFragment : HomeMapFragment() {

    override fun isNearbyCarVisible(): Boolean {
        return false
    }

    override fun initMapSettings(mapView: MapView) {
        super.initMapSettings(mapView)
        getGesturesPlugin().apply {
            setScrollEnabled(false)

            setDoubleTouchToZoomOutEnabled(false)
            setDoubleTapToZoomInEnabled(false)
            setPinchToZoomEnabled(false)
            setQuickZoomEnabled(false)
        }
    }

    override fun setUiSettings(uiSettings: UiSettings) {
        super.setUiSettings(uiSettings)
        uiSettings.isScrollGesturesEnabled = false
        uiSettings.isZoomGesturesEnabled = false

        uiSettings.isZoomControlsEnabled = false
    }

    override fun getBoundsWidth(): Int {
        // Bounds are 100 dp wider than the screen and half its height, which sets the area the
        // camera fits.
        return UIUtil.getScreenWidth() + 100.intDimenToPx()
    }

    override fun getBoundsHeight(): Int {
        return UIUtil.getScreenHeight()/2
    }

    override fun getBoundsPadding(): Int {
        return 50.intDimenToPx()
    }

    /**
     * Puts the departure marker at the point and centres the camera on it, animated only when
     * needAnimation is set. The marker cannot be dragged here.
     */
    fun moveToLocation(lat: Double, lng: Double, needAnimation: Boolean) {
        val duration = if (needAnimation) getAnimationDuration() else 0
        showDepartureMarker(lat, lng, duration.toLong(), false)
        setCameraPosition(lat, lng, 16f, duration)
    }

    /**
     * Shows only the order's departure address on the departure marker's label.
     */
    fun resetDepartureInfo(order: OrderInfoBean) {
        clearDepartureLabel(order)
    }

    /**
     * Shifts the camera so the pickup sits in the part of the map left free above the panel.
     */
    fun dragMapToCenter() {
        offsetMapCamera()
    }

    override fun getAnimationDuration(): Int {
        // The duration is 100, a short value for camera fitting.
        return 100
    }
}
