package com.zennorel.business.util.markerview

import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView

/**
 * Keeps the marker views over a Google map: they are added to the map view as children and are
 * put back on their positions by refreshMarkerViews, e.g. after the camera moved.
 */
class GoogleMarkerViewManager(private val mapView: MapView, private val googleMap: GoogleMap) {
    private val markerViews = mutableListOf<GoogleMarkerView>()

    fun addMarkerView(markerView: GoogleMarkerView) {
        if (markerViews.contains(markerView)) return
        markerView.googleMap = googleMap
        (markerView.view.parent as? ViewGroup)?.removeView(markerView.view)
        mapView.addView(
            markerView.view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        markerViews.add(markerView)
        markerView.view.post { markerView.updateViewPosition() }
    }

    fun removeMarkerView(markerView: GoogleMarkerView) {
        markerViews.remove(markerView)
        mapView.removeView(markerView.view)
        markerView.googleMap = null
    }

    fun refreshMarkerViews() {
        markerViews.forEach { it.updateViewPosition() }
    }

    fun destroy() {
        markerViews.toList().forEach { removeMarkerView(it) }
    }
}
