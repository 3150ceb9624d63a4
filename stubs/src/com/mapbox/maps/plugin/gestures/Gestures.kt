// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.MapView

/** Hears one-finger drags of the map. */
interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)

    /** Returning true takes the move over, so the camera does not follow it. */
    fun onMove(detector: MoveGestureDetector): Boolean

    fun onMoveEnd(detector: MoveGestureDetector)
}

/** Which gestures the map takes; the map view moves the camera on drags when scrolling is on. */
class GesturesPlugin internal constructor() {
    internal val moveListeners = mutableListOf<OnMoveListener>()
    private var rotateEnabled = true
    private var scrollEnabled = true
    private var doubleTouchToZoomOutEnabled = true
    private var doubleTapToZoomInEnabled = true
    private var pinchToZoomEnabled = true
    private var quickZoomEnabled = true

    fun addOnMoveListener(listener: OnMoveListener) {
        moveListeners.add(listener)
    }

    fun removeOnMoveListener(listener: OnMoveListener) {
        moveListeners.remove(listener)
    }

    fun setRotateEnabled(enabled: Boolean) { rotateEnabled = enabled }
    fun isRotateEnabled() = rotateEnabled
    fun setScrollEnabled(enabled: Boolean) { scrollEnabled = enabled }
    fun isScrollEnabled() = scrollEnabled
    fun setDoubleTouchToZoomOutEnabled(enabled: Boolean) { doubleTouchToZoomOutEnabled = enabled }
    fun isDoubleTouchToZoomOutEnabled() = doubleTouchToZoomOutEnabled
    fun setDoubleTapToZoomInEnabled(enabled: Boolean) { doubleTapToZoomInEnabled = enabled }
    fun isDoubleTapToZoomInEnabled() = doubleTapToZoomInEnabled
    fun setPinchToZoomEnabled(enabled: Boolean) { pinchToZoomEnabled = enabled }
    fun isPinchToZoomEnabled() = pinchToZoomEnabled
    fun setQuickZoomEnabled(enabled: Boolean) { quickZoomEnabled = enabled }
    fun isQuickZoomEnabled() = quickZoomEnabled
}

/** The gestures settings of this map view. */
val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin
