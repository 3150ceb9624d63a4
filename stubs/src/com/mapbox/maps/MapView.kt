// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

/**
 * The map view without a renderer: a plain container that keeps the map state and its plugins.
 * Dragging moves the camera when scrolling is enabled in the gestures plugin.
 */
open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mapboxMap = MapboxMap(this)
    internal val cameraPlugin by lazy { CameraAnimationsPlugin(mapboxMap) }
    internal val gesturesPlugin by lazy { GesturesPlugin() }
    internal val compassPlugin by lazy { CompassPlugin() }
    internal val scaleBarPlugin by lazy { ScaleBarPlugin() }
    internal val locationPlugin by lazy { LocationComponentPlugin(context) }
    internal val annotationPlugin by lazy { AnnotationPlugin() }

    private val gestures = AndroidGesturesManager(context).apply {
        setMoveGestureListener(object : MoveGestureDetector.OnMoveGestureListener {
            override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
                if (!gesturesPlugin.isScrollEnabled()) return false
                gesturesPlugin.moveListeners.toList().forEach { it.onMoveBegin(detector) }
                return true
            }

            override fun onMove(detector: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
                // A listener returning true takes the move over and the camera stays.
                if (gesturesPlugin.moveListeners.toList().any { it.onMove(detector) }) return true
                val center = mapboxMap.pixelForCoordinate(mapboxMap.cameraState.center)
                val target: Point = mapboxMap.coordinateForPixel(
                    ScreenCoordinate(center.x + distanceX, center.y + distanceY)
                )
                mapboxMap.setCamera(CameraOptions.Builder().center(target).build())
                return true
            }

            override fun onMoveEnd(detector: MoveGestureDetector, velocityX: Float, velocityY: Float) {
                gesturesPlugin.moveListeners.toList().forEach { it.onMoveEnd(detector) }
                mapboxMap.notifyIdle()
            }
        })
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    /**
     * The map lives as long as what holds its view (the fragment's view, or the activity): once
     * that is destroyed, so is the map, and it calls nothing back.
     */
    internal val destroyed: Boolean
        get() = ViewTreeLifecycleOwner.get(this)?.lifecycle?.currentState == Lifecycle.State.DESTROYED

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        locationPlugin.stopUpdates()
    }
}
