// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.plugin.annotation.Annotation
import com.mapbox.maps.plugin.annotation.AnnotationManager
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

/** A line on the map. */
class PolylineAnnotation internal constructor(
    id: Long,
    var points: List<Point>,
    var lineJoin: LineJoin?,
    var lineColorString: String?,
    var lineWidth: Double?
) : Annotation(id) {
    val geometry: LineString
        get() = LineString.fromLngLats(points)
}

/** What a new line looks like. */
class PolylineAnnotationOptions {
    private var points: List<Point>? = null
    private var lineJoin: LineJoin? = null
    private var lineColor: String? = null
    private var lineWidth: Double? = null

    fun withPoints(points: List<Point>) = apply { this.points = points }
    fun withLineJoin(lineJoin: LineJoin) = apply { this.lineJoin = lineJoin }
    /** A CSS colour such as "#ff0000". */
    fun withLineColor(color: String) = apply { this.lineColor = color }
    fun withLineWidth(width: Double) = apply { this.lineWidth = width }

    /** The line, or null before points are set. */
    val geometry: LineString?
        get() = points?.let { LineString.fromLngLats(it) }

    internal fun build(id: Long): PolylineAnnotation {
        val pts = points ?: throw IllegalArgumentException("points is required to create a PolylineAnnotation")
        return PolylineAnnotation(id, pts, lineJoin, lineColor, lineWidth)
    }
}

class PolylineAnnotationManager internal constructor() : AnnotationManager<PolylineAnnotation, PolylineAnnotationOptions>() {
    private var lineCap: LineCap? = null

    /**
     * The cap is only stored and read back here, and no line takes it, unlike the real manager,
     * where it sets the line cap of the layer that draws all its lines.
     */
    fun setLineCap(lineCap: LineCap?) {
        this.lineCap = lineCap
    }

    fun getLineCap(): LineCap? = lineCap

    override fun build(id: Long, options: PolylineAnnotationOptions) = options.build(id)
}

fun AnnotationPlugin.createPolylineAnnotationManager(): PolylineAnnotationManager =
    register(PolylineAnnotationManager())
