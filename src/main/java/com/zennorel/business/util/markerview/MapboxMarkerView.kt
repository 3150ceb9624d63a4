package com.zennorel.business.util.markerview

import android.view.View
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

/**
 * A view pinned to a point on a Mapbox map; the view must be a child of the map view. It is
 * centred on the point's screen position each time updateScreenPosition runs.
 */
class MapboxMarkerView(var point: Point, val view: View) {

    fun updateScreenPosition(mapboxMap: MapboxMap) {
        val pixel = mapboxMap.pixelForCoordinate(point)
        view.x = (pixel.x - view.width / 2.0).toFloat()
        view.y = (pixel.y - view.height / 2.0).toFloat()
    }

    fun setPosition(point: Point, mapboxMap: MapboxMap) {
        this.point = point
        updateScreenPosition(mapboxMap)
    }

    /** Degrees clockwise, e.g. a car's heading. */
    fun setRotation(rotation: Float) {
        view.rotation = rotation
    }
}
