package com.zennorel.business.util.markerview.infowindow

import android.graphics.Bitmap
import android.view.View
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation

/**
 * An icon marker for a Mapbox map with the title and snippet of its info window. pointAnnotation
 * is the icon on the map; it exists once a MarkerManager has added the marker.
 */
class Marker(val point: Point, val icon: Bitmap, val title: String, val snippet: String) {
    lateinit var pointAnnotation: PointAnnotation

    /** The info window shown above the icon; only markers added with an info window have it. */
    lateinit var view: View
}
