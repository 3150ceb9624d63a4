// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.annotation.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.plugin.annotation.Annotation
import com.mapbox.maps.plugin.annotation.AnnotationManager
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

/** A filled area on the map. */
class PolygonAnnotation internal constructor(
    id: Long,
    var points: List<List<Point>>,
    var fillColorString: String?,
    var data: JsonElement?
) : Annotation(id) {
    val geometry: Polygon
        get() = Polygon.fromLngLats(points)
}

/** What a new area looks like; points are the outer ring then any holes. */
class PolygonAnnotationOptions {
    private var points: List<List<Point>>? = null
    private var fillColor: String? = null
    private var data: JsonElement? = null

    fun withPoints(points: List<List<Point>>) = apply { this.points = points }
    /** A CSS colour such as "#ff0000". */
    fun withFillColor(color: String) = apply { this.fillColor = color }
    /** Any data the app wants to keep with the area. */
    fun withData(data: JsonElement) = apply { this.data = data }

    /** The area, or null before points are set. */
    val geometry: Polygon?
        get() = points?.let { Polygon.fromLngLats(it) }

    internal fun build(id: Long): PolygonAnnotation {
        val pts = points ?: throw IllegalArgumentException("points is required to create a PolygonAnnotation")
        return PolygonAnnotation(id, pts, fillColor, data)
    }
}

class PolygonAnnotationManager internal constructor() : AnnotationManager<PolygonAnnotation, PolygonAnnotationOptions>() {
    override fun build(id: Long, options: PolygonAnnotationOptions) = options.build(id)
}

fun AnnotationPlugin.createPolygonAnnotationManager(): PolygonAnnotationManager =
    register(PolygonAnnotationManager())
