// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate

enum class CameraAnimatorType { CENTER, ZOOM, ANCHOR, BEARING, PITCH, PADDING }

/** Hears camera animators start, end, get cancelled, or get replaced by newer ones. */
interface CameraAnimationsLifecycleListener {
    fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
    fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        runningAnimatorOwner: String?,
        newAnimator: ValueAnimator,
        newAnimatorOwner: String?
    )
    fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
    fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
}

/** Hears every value an animated camera property takes. */
fun interface CameraAnimatorChangeListener<T> {
    fun onChanged(updatedValue: T)
}

/** How a camera change is animated. */
class MapAnimationOptions private constructor(
    val owner: String?,
    val duration: Long?,
    val animatorListener: Animator.AnimatorListener?
) {
    class Builder {
        private var owner: String? = null
        private var duration: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun owner(owner: String?) = apply { this.owner = owner }
        fun duration(duration: Long) = apply { this.duration = duration }
        fun animatorListener(listener: Animator.AnimatorListener?) = apply { this.animatorListener = listener }
        fun build() = MapAnimationOptions(owner, duration, animatorListener)
    }
}

/**
 * Animates the camera of one map. A new animation replaces the running one, which is reported as
 * interrupted and then cancelled.
 */
class CameraAnimationsPlugin internal constructor(private val map: MapboxMap) {
    private val lifecycleListeners = mutableListOf<CameraAnimationsLifecycleListener>()
    private val centerListeners = mutableListOf<CameraAnimatorChangeListener<Point>>()
    private var running: ValueAnimator? = null
    private var runningOwner: String? = null
    private var runningTypes: List<CameraAnimatorType> = emptyList()

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.add(listener)
    }

    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    fun addCameraCenterChangeListener(listener: CameraAnimatorChangeListener<Point>) {
        centerListeners.add(listener)
    }

    fun removeCameraCenterChangeListener(listener: CameraAnimatorChangeListener<Point>) {
        centerListeners.remove(listener)
    }

    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
        val start = map.cameraState
        val endCenter = cameraOptions.center ?: start.center
        val endZoom = cameraOptions.zoom ?: start.zoom
        val endBearing = cameraOptions.bearing ?: start.bearing
        val endPitch = cameraOptions.pitch ?: start.pitch
        val endPadding = cameraOptions.padding ?: start.padding
        val types = listOfNotNull(
            CameraAnimatorType.CENTER.takeIf { cameraOptions.center != null },
            CameraAnimatorType.ZOOM.takeIf { cameraOptions.zoom != null },
            CameraAnimatorType.BEARING.takeIf { cameraOptions.bearing != null },
            CameraAnimatorType.PITCH.takeIf { cameraOptions.pitch != null },
            CameraAnimatorType.PADDING.takeIf { cameraOptions.padding != null }
        )
        val owner = animationOptions?.owner
        // One animator drives every changed property here, so lifecycle listeners get this same
        // animator once for each type, whereas the real plugin creates a separate animator for
        // each property type.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = animationOptions?.duration ?: DEFAULT_DURATION

        // Any new easeTo here cancels the whole previous animation and reports it interrupted for
        // each of its types; the real plugin cancels only running animators of the same types as
        // the new ones.
        running?.let { previous ->
            val previousOwner = runningOwner
            runningTypes.forEach { type ->
                lifecycleListeners.toList().forEach {
                    it.onAnimatorInterrupting(type, previous, previousOwner, animator, owner)
                }
            }
            previous.cancel()
        }

        animator.addUpdateListener {
            // The map was destroyed while it moved: the animation stops without telling anyone.
            if (map.mapView.destroyed) return@addUpdateListener it.run { removeAllListeners(); cancel() }
            val f = (it.animatedValue as Float).toDouble()
            val center = Point.fromLngLat(
                lerp(start.center.longitude(), endCenter.longitude(), f),
                lerp(start.center.latitude(), endCenter.latitude(), f)
            )
            map.setCamera(
                CameraOptions.Builder()
                    .center(center)
                    .zoom(lerp(start.zoom, endZoom, f))
                    .bearing(lerp(start.bearing, endBearing, f))
                    .pitch(lerp(start.pitch, endPitch, f))
                    .padding(
                        EdgeInsets(
                            lerp(start.padding.top, endPadding.top, f),
                            lerp(start.padding.left, endPadding.left, f),
                            lerp(start.padding.bottom, endPadding.bottom, f),
                            lerp(start.padding.right, endPadding.right, f)
                        )
                    )
                    .build()
            )
            if (types.contains(CameraAnimatorType.CENTER)) {
                centerListeners.toList().forEach { l -> l.onChanged(center) }
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                types.forEach { type ->
                    lifecycleListeners.toList().forEach { it.onAnimatorCancelling(type, animator, owner) }
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (running === animator) {
                    running = null
                }
                if (!cancelled) {
                    types.forEach { type ->
                        lifecycleListeners.toList().forEach { it.onAnimatorEnding(type, animator, owner) }
                    }
                    map.notifyIdle()
                }
            }
        })
        animationOptions?.animatorListener?.let { animator.addListener(it) }
        running = animator
        runningOwner = owner
        runningTypes = types
        types.forEach { type ->
            lifecycleListeners.toList().forEach { it.onAnimatorStarting(type, animator, owner) }
        }
        animator.start()
    }

    private fun lerp(a: Double, b: Double, f: Double) = a + (b - a) * f

    private companion object {
        const val DEFAULT_DURATION = 300L
    }
}

/** The camera animations of this map view. */
val MapView.camera: CameraAnimationsPlugin
    get() = cameraPlugin

/** Animates the camera to the options. */
fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
    mapView.cameraPlugin.easeTo(cameraOptions, animationOptions)
}

/** Moves the map's content by the screen offset, so the camera's centre moves the other way. */
fun MapboxMap.moveBy(screenCoordinate: ScreenCoordinate, animationOptions: MapAnimationOptions? = null) {
    val centre = pixelForCoordinate(cameraState.center)
    val center = coordinateForPixel(ScreenCoordinate(centre.x - screenCoordinate.x, centre.y - screenCoordinate.y))
    easeTo(CameraOptions.Builder().center(center).build(), animationOptions)
}
