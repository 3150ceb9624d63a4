package com.zennorel.business.util.markerview.infowindow

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager

/**
 * Puts Markers on a Mapbox map as point annotations and keeps them in order.
 */
class MarkerManager(private val mapView: MapView) {
    val pointAnnotationManager = mapView.annotations.createPointAnnotationManager()
    private val markers = mutableListOf<Marker>()

    fun addMarker(marker: Marker) {
        marker.pointAnnotation = pointAnnotationManager.create(options(marker))
        markers.add(marker)
    }

    /**
     * Puts the marker at index in the order (the end if index is past it). With updateOnly and a
     * marker already at index, that marker's icon on the map is moved and redrawn for the new
     * marker, which replaces it, instead of adding another icon.
     */
    fun addMarkerAt(marker: Marker, index: Int, updateOnly: Boolean) {
        val old = markers.getOrNull(index)
        if (updateOnly && old != null) {
            val annotation = old.pointAnnotation
            annotation.point = marker.point
            annotation.iconImageBitmap = marker.icon
            pointAnnotationManager.update(annotation)
            marker.pointAnnotation = annotation
            markers[index] = marker
            return
        }
        marker.pointAnnotation = pointAnnotationManager.create(options(marker))
        markers.add(index.coerceIn(0, markers.size), marker)
    }

    fun removeMarker(marker: Marker) {
        if (markers.remove(marker)) {
            pointAnnotationManager.delete(marker.pointAnnotation)
        }
    }

    fun clearMarkers() {
        markers.forEach { pointAnnotationManager.delete(it.pointAnnotation) }
        markers.clear()
    }

    /** Removes the markers and the annotation manager from the map. */
    fun destroy() {
        clearMarkers()
        mapView.annotations.removeAnnotationManager(pointAnnotationManager)
    }

    private fun options(marker: Marker) =
        PointAnnotationOptions().withPoint(marker.point).withIconImage(marker.icon)
}
