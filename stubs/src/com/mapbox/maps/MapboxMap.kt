// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Map state without a renderer: the camera, the style and the map listeners. Screen positions use
 * the Web Mercator projection with 512-pixel tiles over the view's size; bearing and pitch are
 * kept but do not affect the projection.
 */
class MapboxMap internal constructor(internal val mapView: MapView) {
    private val handler = Handler(Looper.getMainLooper())
    private val idleListeners = mutableListOf<OnMapIdleListener>()
    private val loadedListeners = mutableListOf<OnMapLoadedListener>()
    private var style: Style? = null
    private var loaded = false

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0, 0.0, EdgeInsets(0.0, 0.0, 0.0, 0.0))
        private set

    /** Moves the camera at once. */
    fun setCamera(options: CameraOptions) {
        // Setting the camera here fires no camera-change or idle event, so idle listeners hear
        // only from style loads, ended drags and finished animations; the real SDK renders the new
        // camera and then reports the map idle.
        cameraState = CameraState(
            options.center ?: cameraState.center,
            (options.zoom ?: cameraState.zoom).coerceIn(MIN_ZOOM, MAX_ZOOM),
            options.bearing ?: cameraState.bearing,
            options.pitch ?: cameraState.pitch,
            options.padding ?: cameraState.padding
        )
    }

    /** The camera that shows all the coordinates inside the view less the padding. */
    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets): CameraOptions {
        if (coordinates.isEmpty()) {
            return CameraOptions.Builder().padding(padding).build()
        }
        var minX = Double.MAX_VALUE
        var minY = Double.MAX_VALUE
        var maxX = -Double.MAX_VALUE
        var maxY = -Double.MAX_VALUE
        for (p in coordinates) {
            val x = worldX(p.longitude(), 0.0)
            val y = worldY(p.latitude(), 0.0)
            minX = min(minX, x); maxX = max(maxX, x)
            minY = min(minY, y); maxY = max(maxY, y)
        }
        val center = Point.fromLngLat(lngOf((minX + maxX) / 2, 0.0), latOf((minY + maxY) / 2, 0.0))
        val width = mapView.width - padding.left - padding.right
        val height = mapView.height - padding.top - padding.bottom
        val zoom = if (width <= 0 || height <= 0) {
            cameraState.zoom
        } else {
            val scale = min(width / max(maxX - minX, 1e-9), height / max(maxY - minY, 1e-9))
            log2(scale).coerceIn(MIN_ZOOM, MAX_ZOOM)
        }
        return CameraOptions.Builder().center(center).zoom(zoom).bearing(0.0).pitch(0.0).padding(padding).build()
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val zoom = cameraState.zoom
        val (cx, cy) = viewCenter()
        val x = cx + worldX(coordinate.longitude(), zoom) - worldX(cameraState.center.longitude(), zoom)
        val y = cy + worldY(coordinate.latitude(), zoom) - worldY(cameraState.center.latitude(), zoom)
        return ScreenCoordinate(x, y)
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val zoom = cameraState.zoom
        val (cx, cy) = viewCenter()
        val x = worldX(cameraState.center.longitude(), zoom) + pixel.x - cx
        val y = worldY(cameraState.center.latitude(), zoom) + pixel.y - cy
        return Point.fromLngLat(lngOf(x, zoom), latOf(y, zoom))
    }

    /** Loads the style; it is reported loaded on the main thread, then the map is loaded and idle. */
    @JvmOverloads
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val begin = System.currentTimeMillis()
        handler.post {
            if (mapView.destroyed) return@post
            // Any URI loads here without being fetched or parsed, so no load error is ever
            // reported, unlike the real SDK, which downloads the style and can fail.
            val loadedStyle = Style(styleUri)
            style = loadedStyle
            onStyleLoaded?.onStyleLoaded(loadedStyle)
            if (!loaded) {
                loaded = true
                val data = MapLoadedEventData(begin, System.currentTimeMillis())
                loadedListeners.toList().forEach { it.onMapLoaded(data) }
            }
            notifyIdle()
        }
    }

    /** The loaded style, or null before loadStyleUri has finished. */
    fun getStyle(): Style? = style

    fun addOnMapIdleListener(listener: OnMapIdleListener) {
        idleListeners.add(listener)
    }

    fun removeOnMapIdleListener(listener: OnMapIdleListener) {
        idleListeners.remove(listener)
    }

    fun addOnMapLoadedListener(listener: OnMapLoadedListener) {
        loadedListeners.add(listener)
    }

    fun removeOnMapLoadedListener(listener: OnMapLoadedListener) {
        loadedListeners.remove(listener)
    }

    internal fun notifyIdle() {
        if (mapView.destroyed) return
        val now = System.currentTimeMillis()
        idleListeners.toList().forEach { it.onMapIdle(MapIdleEventData(now, now)) }
    }

    private fun viewCenter(): Pair<Double, Double> {
        val p = cameraState.padding
        return Pair(
            p.left + (mapView.width - p.left - p.right) / 2,
            p.top + (mapView.height - p.top - p.bottom) / 2
        )
    }

    private companion object {
        const val TILE_SIZE = 512.0
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val MAX_LAT = 85.051128779806

        fun worldSize(zoom: Double) = TILE_SIZE * Math.pow(2.0, zoom)

        fun worldX(lng: Double, zoom: Double) = (lng + 180.0) / 360.0 * worldSize(zoom)

        fun worldY(lat: Double, zoom: Double): Double {
            val s = sin(lat.coerceIn(-MAX_LAT, MAX_LAT) * PI / 180.0)
            return (0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * worldSize(zoom)
        }

        fun lngOf(x: Double, zoom: Double) = x / worldSize(zoom) * 360.0 - 180.0

        fun latOf(y: Double, zoom: Double): Double {
            val n = PI - 2 * PI * y / worldSize(zoom)
            return 180.0 / PI * atan(0.5 * (exp(n) - exp(-n)))
        }
    }
}
