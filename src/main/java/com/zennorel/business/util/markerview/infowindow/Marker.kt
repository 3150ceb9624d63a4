package com.zennorel.business.util.markerview.infowindow

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation

/**
 * An icon marker for a Mapbox map with the title and snippet of its info window. pointAnnotation
 * is the icon on the map; it exists once a MarkerManager has added the marker.
 */
class Marker(val point: Point, val icon: Bitmap, val title: String, val snippet: String) {
    lateinit var pointAnnotation: PointAnnotation
}
