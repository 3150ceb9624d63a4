// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.Annotation
import com.mapbox.maps.plugin.annotation.AnnotationManager
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

/** An icon at a point on the map; the app moves and turns it, then calls the manager's update. */
class PointAnnotation internal constructor(
    id: Long,
    var point: Point,
    var iconImageBitmap: Bitmap?,
    var iconRotate: Double?
) : Annotation(id)

/** What a new icon looks like. */
class PointAnnotationOptions {
    private var point: Point? = null
    private var iconImage: Bitmap? = null
    private var iconRotate: Double? = null

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconImage(bitmap: Bitmap) = apply { this.iconImage = bitmap }
    fun withIconRotate(degrees: Double) = apply { this.iconRotate = degrees }

    internal fun build(id: Long): PointAnnotation {
        val p = point ?: throw IllegalArgumentException("point is required to create a PointAnnotation")
        return PointAnnotation(id, p, iconImage, iconRotate)
    }
}

class PointAnnotationManager internal constructor() : AnnotationManager<PointAnnotation, PointAnnotationOptions>() {
    override fun build(id: Long, options: PointAnnotationOptions) = options.build(id)
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager =
    register(PointAnnotationManager())
