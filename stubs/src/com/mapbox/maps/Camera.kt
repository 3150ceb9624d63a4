// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Insets in pixels that shrink the area the camera centres on. */
data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

/** A position on the map view, in pixels from its top left corner. */
data class ScreenCoordinate(val x: Double, val y: Double)

/** The camera now: where it looks, how close, and the padding it centres within. */
data class CameraState(
    val center: Point,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
    val padding: EdgeInsets
)

/** A camera change; null members leave that part of the camera as it is. */
class CameraOptions private constructor(
    val center: Point?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
    val padding: EdgeInsets?
) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        private var padding: EdgeInsets? = null

        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun build() = CameraOptions(center, zoom, bearing, pitch, padding)
    }

    override fun toString() =
        "CameraOptions(center=$center, zoom=$zoom, bearing=$bearing, pitch=$pitch, padding=$padding)"
}
