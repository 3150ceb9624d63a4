package com.zennorel.business.util.markerview

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * A view pinned to a map position on a Google map, centred on the position's screen point. It is
 * placed once a GoogleMarkerViewManager has added it.
 */
class GoogleMarkerView(var position: LatLng, val view: View) {
    internal var googleMap: GoogleMap? = null

    fun updatePosition(position: LatLng) {
        this.position = position
        updateViewPosition()
    }

    /** Moves the view to the position's current screen point. */
    fun updateViewPosition() {
        val map = googleMap ?: return
        val point = map.projection.toScreenLocation(position)
        view.x = point.x - view.width / 2f
        view.y = point.y - view.height / 2f
    }
}
