/*
 * Shows a single map, either Google Maps or Mapbox, and gives subclasses one set of calls for
 * markers, marker views, polylines, polygons, camera moves and location display. onViewCreated
 * first runs chooseMapProvider, then initMapView. The Google map becomes usable only once
 * onMapReady stores it, while Mapbox is wired up at once. Each drawing or camera method branches
 * on isGoogleMap and records what it drew in per-provider lists and viewId maps, which the clear,
 * remove and fit calls then read. Lifecycle callbacks forward to the Google map view, or remove
 * the Mapbox listeners and annotation managers.
 */
package com.zennorel.business.mvp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import com.zennorel.business.R
import com.zennorel.business.util.BitmapUtils
import com.blankj.utilcode.util.ColorUtils
import com.zennorel.business.util.GoogleUtil
import com.zennorel.business.util.markerview.GoogleMarkerView
import com.zennorel.business.util.markerview.GoogleMarkerViewManager
import com.zennorel.business.util.markerview.infowindow.Marker
import com.zennorel.business.util.markerview.infowindow.MarkerManager
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.dp2px
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.util.SaveUtil
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.gson.JsonPrimitive
import com.hjq.permissions.XXPermissions
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorChangeListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PolygonAnnotation
import com.mapbox.maps.plugin.annotation.generated.PolygonAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolygonAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPolygonAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar

/**
 * Both map views come from the one fragment_base_map layout. Only one is shown and used at a time,
 * and useGoogleMap decides which branch every method takes. The class is itself the listener for
 * Google camera moves and for the Mapbox load, move, camera animation, centre change and idle
 * events.
 */
abstract class BaseMapFragment<V : BaseMvpView, T : BaseMvpPresenter<in V>> : BaseMvpFragment<V, T>(),
    OnMapReadyCallback,
    GoogleMap.OnCameraMoveListener,
    OnMapLoadedListener,//Mapbox
    OnMoveListener, //Mapbox
    CameraAnimationsLifecycleListener,//Mapbox
    CameraAnimatorChangeListener<Point>, //Mapbox
    OnMapIdleListener {//Mapbox

    /**
     * Looked up once, on first access, through requireView, so reading it before the view exists
     * throws IllegalStateException. mapboxView behaves the same way.
     */
    val googleMapView: com.google.android.gms.maps.MapView by lazy { requireView().findViewById<com.google.android.gms.maps.MapView>(R.id.mapView) }

    /**
     * 获取Mapbox界面
     * */
    val mapboxView: MapView by lazy { requireView().findViewById<MapView>(R.id.mapboxView) }

    /**
     * Null until onMapReady runs, and set back to null by checkGoogleUpdate when it falls back to
     * Mapbox. Every Google call goes through ?. so it does nothing while this is null.
     */
    private var googleMap: com.google.android.gms.maps.GoogleMap? = null //google的地图控制类
    /**
     * Set only in the Mapbox branch of initMapView. It stays null while Google is in use.
     */
    private var mapboxMap: MapboxMap? = null//mapbox的地图控制类
    /**
     * Lateinit and assigned only on the Mapbox path, so drawing on Mapbox before initMapView has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var annotationPlugin: AnnotationPlugin //mapbox 线的控制类
    private lateinit var gesturesPlugin: GesturesPlugin //手势控制类 仅mapbox用得到
    private lateinit var compassPlugin: CompassPlugin //指南针 仅mapbox用得到

    /**
     * Each drawPolylineList pass overwrites this, so it always points at the last line drawn.
     */
    private var polylineAnnotation: PolylineAnnotation? = null //新版mapbox画的线
    private var polylineAnnotationManager: PolylineAnnotationManager? = null //新版mapbox画线控制器
    private var polygonAnnotation: PolygonAnnotation? = null //新版mapbox画的多边形
    private var polygonAnnotationManager: PolygonAnnotationManager? = null //新版mapbox画多边形控制器

    /**
     * False until chooseMapProvider decides. isGoogleMap reads it, and every branch in the class
     * follows it.
     */
    private var useGoogleMap: Boolean = false
    /**
     * Created only in the Mapbox branch of initMapView. Mapbox marker calls and onDestroy's Mapbox
     * branch depend on it being set.
     */
    private lateinit var markerManager: MarkerManager //Marker控制器
    /**
     * Starts true. Only isInitialized and setInitialized read or write it; the map callbacks here
     * never change it.
     */
    private var isReady: Boolean = true
    private var googleMarkerViewManager: GoogleMarkerViewManager? = null
    /**
     * Google lines drawn so far. clearPolylines removes them, and fitCameraToPolylines and
     * hasNoOverlays read them.
     */
    private val googlePolylines: MutableList<Polyline> = mutableListOf()
    /**
     * Geometries of the Mapbox lines drawn, kept apart from the annotations so the camera can be
     * fitted to all of them.
     */
    private val lineStrings: MutableList<LineString> = mutableListOf()
    private val googlePolygons: MutableList<Polygon> = mutableListOf()
    /**
     * Mapbox polygon geometries, added by drawPolygon and emptied by clearPolygons.
     */
    private val polygonGeometries: MutableList<com.mapbox.geojson.Polygon> = mutableListOf()
    /**
     * Keyed by the caller's viewId for both providers. checkMarkerView refreshes only when this is
     * non-empty.
     */
    private val markerViews = mutableMapOf<String, View>()
    /**
     * Mapbox markers by viewId, filled by the marker-view calls and addInfoWindowMarker, and read
     * by updateMarkerPosition and removeMarkerView.
     */
    private val mapboxMarkers = mutableMapOf<String, Marker>()
    private val googleMarkerViews = mutableMapOf<String, GoogleMarkerView>()
    /**
     * The Mapbox markers whose window view is laid over mapboxView and has to be moved whenever
     * the camera moves.
     */
    private val infoWindowMarkers = mutableMapOf<String, Marker>()
    /**
     * True from construction until the first onResume, and again after each onStop.
     */
    private var stopped = true
    /**
     * Records that checkMarkerView ran while the fragment was stopped, so onResume runs it again.
     */
    private var markerViewPending = false
    // set when the camera was moved by a user gesture, reported to the idle/loaded callbacks
    private var cameraBusy = false

    /**
     * Changes only the flag. The views and the map setup are not switched, which is why
     * chooseMapProvider and checkGoogleUpdate also toggle visibility and call initMapView
     * themselves.
     */
    open fun setUseGoogleMap(googleMap: Boolean) {
        useGoogleMap = googleMap
    }

    interface OnMapReadyListener {
        fun onReady()
    }

    /**
     * For Google this becomes true only after the asynchronous onMapReady. For Mapbox it is true
     * as soon as initMapView has run.
     */
    open fun isMapReady(): Boolean {
        return if (isGoogleMap()) googleMap != null else mapboxMap != null
    }

    public override fun getLayoutResource() = com.zennorel.business.R.layout.fragment_base_map

    /**
     * Default for fitCameraToBounds. The value is in milliseconds, since it is passed to
     * animateCamera.
     */
    open fun getAnimationDuration() = 300

    open fun getBoundsPadding() = intDimenToPx(0)

    /**
     * Width and height of the box given to newLatLngBounds. Subclasses override these getters to
     * change how tightly the camera fits.
     */
    open fun getBoundsWidth() = intDimenToPx(400)

    open fun getBoundsHeight() = intDimenToPx(80)

    /**
     * Logs every position the Mapbox location component reports. It is registered by
     * initLocationComponent and removed in onDestroy.
     */
    private val indicatorPositionListener = OnIndicatorPositionChangedListener {
        LogUtils.e("mapbox", "location " + it.latitude() + " " + it.longitude())
        val location = Location("")
        location.latitude = it.latitude()
        location.longitude = it.longitude()
    }

    /**
     * Takes no action. It exists as an object so it can be added in initLocationComponent and
     * removed again in onDestroy.
     */
    private val indicatorBearingListener = OnIndicatorBearingChangedListener {
    }

    /**
     * Called only from initMapSettings, that is, on the Mapbox path. onDestroy removes each of
     * these four registrations.
     */
    private fun registerMapListeners() {
        mapboxView.gestures.addOnMoveListener(this)
        mapboxView.camera.addCameraAnimationsLifecycleListener(this)
        mapboxView.camera.addCameraCenterChangeListener(this)
        mapboxMap?.addOnMapIdleListener(this)
    }

    /**
     * Collects every point of every drawn line into one list, so the camera covers all lines
     * together, not just the last one. With no lines drawn, the Google branch passes an empty
     * list, which fitCameraToBounds ignores.
     */
    fun fitCameraToPolylines() {
        if (isGoogleMap()) {
            val latLngs = ArrayList<LatLng>()
            googlePolylines.forEach { polyline ->
                polyline.points.forEach { latLngs.add(it) }
            }
            fitCameraToBounds(latLngs)
        } else {
            val points = ArrayList<Point>()
            lineStrings.forEach { lineString ->
                lineString.coordinates().forEach { points.add(it) }
            }
            fitMapboxCamera(points)
        }
    }

    /**
     * Null or empty input does nothing (bounds need a point). duration 0 moves the camera with no
     * animation; any other value animates using getAnimationDuration(), not the duration passed in.
     * If building the bounds update throws, a fixed 450x450 box with 120 padding is tried instead.
     */
    open fun fitCameraToBounds(latLngs: List<LatLng>?, duration: Int = getAnimationDuration()) {
        // Every point widens the bounds builder, so the resulting box is the smallest one that
        // holds the whole list.
        latLngs?.takeIf { it.isNotEmpty() }?.also { coordinates ->
            val builder = LatLngBounds.builder().apply {
                coordinates.forEach {
                    include(it)
                }
            }
            try {
                if (duration == 0) {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            builder.build(), getBoundsWidth(), getBoundsHeight(), getBoundsPadding()
                        )
                    )
                } else {
                    googleMap?.run {
                        animateCamera(
                            CameraUpdateFactory.newLatLngBounds(builder.build(), getBoundsWidth(), getBoundsHeight(), getBoundsPadding()),
                            getAnimationDuration(), null
                        )
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("mapdebug", "移动地图报错了")
                // The fallback box is animated with the map's default duration, not with
                // getAnimationDuration.
                googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(), intDimenToPx(450), intDimenToPx(450), intDimenToPx(120)
                    )
                )
            }
        }
    }

    /**
     * Does nothing for a null list. block runs when the ease animation ends, so callers can chain
     * work after the fit.
     */
    open fun fitMapboxCamera(pointList: List<Point>?, duration: Long = 300L, block: (() -> Unit)? = null) {
        pointList?.also {
            try {
                val mapAnimationOptions = MapAnimationOptions.Builder().apply {
                    this.duration(duration)
                    animatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            block?.invoke()
                        }
                    })
                }.build()

                // EdgeInsets are top 400, left 0, bottom half the screen height plus 200, right
                // 250, in pixels. For example, on a 2000 px tall screen the bottom inset is 1200,
                // so the points are fitted into the upper part of the view. getContext()!! throws
                // when the fragment is detached, and the catch below then swallows that.
                val cameraOptions = mapboxMap?.cameraForCoordinates(
                        pointList,
                        EdgeInsets(
                            400.0, 0.0,
                            getContext()!!.resources.displayMetrics.heightPixels / 2 + 200.0, 250.0
                        )
                    )
                cameraOptions?.let {
                    mapboxMap?.easeTo(it, mapAnimationOptions)
                }
            } catch (e: Exception) {
                LogUtils.d("mapdebug", "移动地图报错了")
            }
        }
    }

    /**
     * The listener added here does nothing, so the options carry only the duration.
     * setCameraPosition uses it for Mapbox eases.
     */
    private fun prepareAnimationOptions(durationMs: Long): MapAnimationOptions =
        MapAnimationOptions.Builder().apply {
            duration(durationMs)
            animatorListener(object : AnimatorListenerAdapter() {})
        }.build()

    /**
     * With y 0 it returns the coordinate under the centre of the visible map view. Otherwise it
     * uses the horizontal centre at pixel row y. For example, on a 1080x1920 view, y 0 samples
     * (540, 960) and y 300 samples (540, 300). It returns null when the map or its projection is
     * not ready yet.
     */
    public open fun getCenterLatLngAt(y: Int = 0): LatLng? {
        if (isGoogleMap()) {
            var central: LatLng? = null
            if (y == 0) {
                googleMap?.run {
                    central = projection?.fromScreenLocation(android.graphics.Point(googleMapView.width / 2, googleMapView.height / 2))
                }
                if (central == null) LogUtils.d("mapdebug", "getGoogleCenterLatLng = null")
            } else {
                googleMap?.run {
                    central = projection?.fromScreenLocation(android.graphics.Point(googleMapView.width / 2, y))
                }
                if (central == null) LogUtils.d("mapdebug", "getGoogleCenterLatLng = null")
            }
            return central
        } else {
            if (y == 0) {
                // coordinateForPixel gives a Mapbox Point, which is turned into a Google LatLng so
                // that both branches return the same type.
                val point = mapboxMap?.coordinateForPixel(
                    ScreenCoordinate((mapboxView.width / 2).toDouble(), (mapboxView.height / 2).toDouble())
                )
                if (point != null) {
                    return LatLng(point.latitude(), point.longitude())
                }
                LogUtils.d("mapdebug", "getMapboxCenterLatLng = null")
                return null
            } else {
                val point = mapboxMap?.coordinateForPixel(
                    ScreenCoordinate((mapboxView.width / 2).toDouble(), y.toDouble())
                )
                if (point != null) {
                    return LatLng(point.latitude(), point.longitude())
                }
                LogUtils.d("mapdebug", "getMapboxCenterLatLng = null")
                return null
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun enableMyLocation() {
        // Nothing happens unless both fine and coarse location are granted. Permission is never
        // requested here.
        if (XXPermissions.isGranted(
                activity, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
            )
        ) {
            if (isGoogleMap()) {
                // After turning on the Google location layer, this hides the view found at child
                // path 0, 2, 0 inside the Google map view, if every step along that path exists
                // with the expected type.
                googleMap?.isMyLocationEnabled = true
                (((googleMapView.getChildAt(0) as? ViewGroup)?.getChildAt(2) as?
                        ViewGroup)?.getChildAt(0))?.gone()
            } else initLocationComponent()
        }
    }

    /**
     * Shows the Mapbox location puck and attaches the two indicator listeners. Calling it again
     * adds the same listener objects again.
     */
    private fun initLocationComponent() {
        val locationComponentPlugin = mapboxView.location
        locationComponentPlugin.updateSettings {
            enabled = true
        }
        locationComponentPlugin.addOnIndicatorPositionChangedListener(indicatorPositionListener)
        locationComponentPlugin.addOnIndicatorBearingChangedListener(indicatorBearingListener)
    }

    open fun isGoogleMap(): Boolean {
        return useGoogleMap
    }

    /**
     * Moves only the map view that is currently in use. The hidden one keeps its offset.
     */
    open fun setMapTranslationY(y: Float) {
        (if (isGoogleMap()) googleMapView else mapboxView).translationY = y
    }

    /**
     * On Mapbox, only the annotation stored in polygonAnnotation is deleted, while all the
     * geometries are dropped from the list.
     */
    open fun clearPolygons() {
        if (isGoogleMap()) {
            googlePolygons.forEach(Polygon::remove)
            googlePolygons.clear()
        } else {
            polygonAnnotation?.also {
                polygonAnnotationManager?.delete(it)
            }
            polygonGeometries.clear()
        }
    }

    /**
     * Returns the Google Marker or the Mapbox Marker so that the caller can later pass it to
     * removeMarker. Title, snippet, anchor, alpha and rotation are applied only on Google; Mapbox
     * uses just the position and the icon.
     */
    @Suppress("ReturnCount")
    fun addMarker(
        @DrawableRes icon: Int, latitude: Double, longitude: Double,
        title: String = "", snippet: String = "", width: Float = 0.5f, height: Float = 0.5f, alpha: Float = 1f, rotation: Float = 0f
    ): Any? {
        if (isGoogleMap()) {
            // Returns null without adding anything while the Google map is not ready yet.
            val googleMarker = googleMap?.addMarker(
                MarkerOptions().apply {
                    this.icon(BitmapDescriptorFactory.fromResource(icon))
                    title(title)
                    alpha(alpha)
                    anchor(width, height)
                    snippet(snippet)
                    infoWindowAnchor(2f, 0f)
                    rotation(rotation)
                    position(LatLng(latitude, longitude))
                }
            )
            return googleMarker
        } else {
            // The !! below throws if getBitmap returns null for this resource.
            val bitmap = BitmapUtils.getBitmap(context, icon)
            val marker = Marker(
                Point.fromLngLat(longitude, latitude), bitmap!!, "", ""
            )
            markerManager.addMarker(marker)
            return marker
        }
    }

    /**
     * adView is stored under viewId for both providers and gets the rotation. On Mapbox only the
     * icon bitmap is drawn, and adView stays off the map. Nothing already stored under viewId is
     * removed first; the map entries are overwritten.
     */
    fun addMarkerView(
        viewId: String, latitude: Double, longitude: Double, adView: View, rotation: Float = 0f,
        timeInMills: Long = 0L, icon: Bitmap
    ): Any? {
        markerViews[viewId] = adView
        adView.rotation = rotation
        val markerView: Any
        if (isGoogleMap()) {
            val mlv = GoogleMarkerView(LatLng(latitude, longitude), adView)
            markerView = mlv
            googleMarkerViews[viewId] = mlv
            googleMarkerViewManager?.addMarkerView(mlv)
        } else {
            val marker = Marker(
                Point.fromLngLat(longitude, latitude), icon, "", ""
            )
            markerView = marker
            markerManager.addMarker(marker)
            mapboxMarkers[viewId] = marker
        }
        checkMarkerView(timeInMills)
        return markerView
    }

    /**
     * The same as addMarkerView, except that on Mapbox the marker goes in at position index of the
     * MarkerManager, and updateOnly is passed through. On Google, index and updateOnly are not
     * used.
     */
    fun addMarkerViewWithOptions(
        viewId: String, index: Int, latitude: Double, longitude: Double, adView: View,
        rotation: Float = 0f, timeInMills: Long = 0L, icon: Bitmap,
        updateOnly: Boolean = false
    ): Any? {
        markerViews[viewId] = adView
        adView.rotation = rotation
        val markerView: Any
        if (isGoogleMap()) {
            val mlv = GoogleMarkerView(LatLng(latitude, longitude), adView)
            markerView = mlv
            googleMarkerViews[viewId] = mlv
            googleMarkerViewManager?.addMarkerView(mlv)
        } else {
            val marker = Marker(
                Point.fromLngLat(longitude, latitude), icon, "", ""
            )
            markerManager.addMarkerAt(marker, index, updateOnly)
            mapboxMarkers[viewId] = marker
            markerView = marker
        }
        checkMarkerView(timeInMills)
        return markerView
    }

    /**
     * A marker with an info window. On Google the adView is put on the map as a marker view, as
     * addMarkerView does, and the caller lays out its own info window. On Mapbox the icon becomes
     * a point annotation turned by rotation, and the window inflated from layoutRes is kept as
     * Marker.view and held centred above the icon as the camera moves. The Mapbox stand-in has no
     * marker dragging, so draggable is not applied there. On Mapbox an earlier marker under the
     * same viewId is removed first, window included.
     */
    @Suppress("UNUSED_PARAMETER")
    fun addInfoWindowMarker(
        viewId: String, @LayoutRes layoutRes: Int, latitude: Double, longitude: Double, adView: View,
        rotation: Float = 0f, timeInMills: Long = 0L, icon: Bitmap, draggable: Boolean = false
    ): Any? {
        if (isGoogleMap()) {
            return addMarkerView(viewId, latitude, longitude, adView, rotation, timeInMills, icon)
        }
        // Removing first keeps one viewId from leaving an old icon and an orphaned window view on
        // the map.
        removeMarkerView(viewId)
        val marker = Marker(Point.fromLngLat(longitude, latitude), icon, "", "")
        marker.view = LayoutInflater.from(requireContext()).inflate(layoutRes, mapboxView, false)
        markerManager.addMarker(marker)
        if (rotation != 0f) {
            // iconRotate takes degrees as a Double. The annotation is pushed to the manager again
            // because it was already created without rotation.
            marker.pointAnnotation.iconRotate = rotation.toDouble()
            markerManager.pointAnnotationManager.update(marker.pointAnnotation)
        }
        mapboxMarkers[viewId] = marker
        markerViews[viewId] = marker.view
        infoWindowMarkers[viewId] = marker
        mapboxView.addView(marker.view)
        // The window's size is known only after layout.
        marker.view.post { placeInfoWindow(marker) }
        return marker
    }

    /**
     * Centres the window horizontally on the icon's screen pixel and puts its bottom edge half an
     * icon height above that pixel. For example, pixel (500, 800), window 200x100 and icon height
     * 60 give x 400 and y 670. It does nothing until mapboxMap exists.
     */
    private fun placeInfoWindow(marker: Marker) {
        val map = mapboxMap ?: return
        val pixel = map.pixelForCoordinate(marker.pointAnnotation.point)
        marker.view.x = (pixel.x - marker.view.width / 2.0).toFloat()
        marker.view.y = (pixel.y - marker.icon.height / 2.0 - marker.view.height).toFloat()
    }

    /**
     * Only markers that actually have a window lose a view, so plain Mapbox markers pass through
     * untouched.
     */
    private fun removeInfoWindow(marker: Marker) {
        infoWindowMarkers.entries.removeAll { it.value === marker }.also { removed ->
            if (removed) mapboxView.removeView(marker.view)
        }
    }

    /**
     * Google marker views follow the map only when refreshMarkerViews runs, so this is called
     * after adds, position updates and every Google camera move. The refresh is deferred through
     * delayFunc by timeInMills.
     */
    fun checkMarkerView(timeInMills: Long = 0L) {
        markerViewPending = stopped
        if (markerViews.isNotEmpty() && isGoogleMap())
            delayFunc(timeInMills) {
                getGoogleMarkerViewManager()?.refreshMarkerViews()
            }
    }

    /**
     * An unknown viewId changes nothing, but checkMarkerView still runs.
     */
    fun updateMarkerPosition(viewId: String, latitude: Double, longitude: Double) {
        if (isGoogleMap())
            googleMarkerViews[viewId]?.updatePosition(LatLng(latitude, longitude))
        else mapboxMarkers[viewId]?.also {
            it.pointAnnotation.point = Point.fromLngLat(longitude, latitude)
            markerManager.pointAnnotationManager.update(it.pointAnnotation)
            // The identity check limits window moves to markers that were added with a window.
            if (infoWindowMarkers[viewId] === it) placeInfoWindow(it)
        }
        checkMarkerView()
    }

    fun showTrafficLayer() {
        if (isGoogleMap()) googleMap?.isTrafficEnabled = true
        else (mapboxMap?.getStyle())?.setStyleURI("mapbox://styles/mapbox/traffic-day-v2")
    }

    fun hideTrafficLayer() {
        if (isGoogleMap()) googleMap?.isTrafficEnabled = false
        else (mapboxMap?.getStyle())?.setStyleURI("mapbox://styles/mapbox/streets-v11")
    }

    protected fun getMapContainer(): ViewGroup {
        return if (isGoogleMap()) googleMapView else mapboxView
    }

    /**
     * Counts only polylines; polygons and markers do not change the result.
     */
    open fun hasNoOverlays(): Boolean {
        if (isGoogleMap()) {
            if (googlePolylines.isEmpty()) {
                return true
            }
        } else if (lineStrings.isEmpty()) {
            return true
        }

        return false
    }

    /**
     * On Google, only the marker views tracked by viewId are removed, not plain markers returned
     * by addMarker. On Mapbox, every marker held by the MarkerManager goes, together with all
     * window views.
     */
    fun clearMarkers() {
        if (isGoogleMap())
            googleMarkerViews.forEach {
                getGoogleMarkerViewManager()?.removeMarkerView(it.value)
            }.also { googleMarkerViews.clear() }
        else
            markerManager.clearMarkers().also {
                infoWindowMarkers.values.forEach { mapboxView.removeView(it.view) }
                infoWindowMarkers.clear()
            }
        markerViews.clear()
    }

    /**
     * Dispatches on the runtime type of whatever addMarker or the marker-view calls returned. Null
     * and any other type are ignored. The viewId maps are not touched here; removeMarkerView keeps
     * them in step.
     */
    fun removeMarker(marker: Any?) {
        marker?.run {
            when (this) {
                is com.google.android.gms.maps.model.Marker -> remove()
                is Marker -> markerManager.removeMarker(this).also { removeInfoWindow(this) }
                is GoogleMarkerView -> getGoogleMarkerViewManager()?.removeMarkerView(this)
                else -> { }
            }
        }
    }

    /**
     * The map entry under viewId is removed even when no marker was found for it.
     */
    fun removeMarkerView(viewId: String) {
        if (isGoogleMap()) googleMarkerViews[viewId]?.also {
            getGoogleMarkerViewManager()?.removeMarkerView(it)
        }.also {
            googleMarkerViews.remove(viewId)
        }
        else mapboxMarkers[viewId]?.run {
            markerManager.removeMarker(this)
            removeInfoWindow(this)
        }.also {
            mapboxMarkers.remove(viewId)
        }
        markerViews.remove(viewId)
    }

    fun getMapboxMap(): MapboxMap? {
        return mapboxMap
    }

    fun getLineStrings(): MutableList<LineString> {
        return lineStrings
    }

    fun getPolygonGeometries(): MutableList<com.mapbox.geojson.Polygon> {
        return polygonGeometries
    }

    /**
     * lineColor and lineWidth are applied only to Google polygons. Mapbox gets the fill colour
     * alone, converted to an RGB string.
     */
    fun drawPolygon(
        list: List<LatLng>, fillColor: Int = getColorCompat(R.color.polyline_fill),
        lineColor: Int = getColorCompat(R.color.polyline),
        lineWidth: Float = 2f.dp2px().toFloat()
    ) {
        if (isGoogleMap()) {
            val polygon = googleMap?.addPolygon(
                PolygonOptions().apply {
                    addAll(list)
                    fillColor(fillColor)
                    strokeColor(lineColor)
                    strokeWidth(lineWidth)
                }
            )
            polygon?.let { googlePolygons.add(it) }
        } else {
            // Point.fromLngLat takes longitude first, the reverse of LatLng's order.
            val pointList = list.map { Point.fromLngLat(it.longitude, it.latitude) }
            // One polygon manager, made on the first call, holds every polygon, while only the
            // latest annotation is stored, so clearPolygons deletes only the most recent polygon.
            val polygonManager = polygonAnnotationManager ?: annotationPlugin.createPolygonAnnotationManager()

            val polygonAnnotationOptions = PolygonAnnotationOptions()
                .withPoints(listOf(pointList))
                .withData(JsonPrimitive("Foobar"))
                .withFillColor(ColorUtils.int2RgbString(fillColor))

            polygonAnnotation = polygonManager.create(polygonAnnotationOptions)
            // The geometry comes from the options, so it is recorded even though the created
            // annotation is kept in a field that holds only the latest one.
            polygonAnnotationOptions.geometry?.also {
                polygonGeometries.add(it)
            }
            polygonAnnotationManager = polygonManager
        }
    }

    /**
     * On Mapbox, only the annotation stored in polylineAnnotation is deleted, while all geometries
     * are cleared.
     */
    open fun clearPolylines() {
        if (isGoogleMap()) {
            googlePolylines.forEach {
                it.remove()
            }
            googlePolylines.clear()
        } else {
            polylineAnnotation?.also {
                polylineAnnotationManager?.delete(it)
            }
            lineStrings.clear()
        }
    }

    fun getPolylineAnnotationManager() = polylineAnnotationManager

    fun getAnnotationPlugin() = annotationPlugin

    fun getGooglePolylines(): List<Polyline> {
        return googlePolylines
    }

    fun getGooglePolygons(): List<Polygon> {
        return googlePolygons
    }

    fun getPolygonAnnotationManager() = polygonAnnotationManager

    fun getGoogleMap(): com.google.android.gms.maps.GoogleMap? {
        return googleMap
    }

    fun setGoogleMap(googleMap: com.google.android.gms.maps.GoogleMap?) {
        this.googleMap = googleMap
    }

    fun setPolygonAnnotation(polygonAnnotation: PolygonAnnotation?) {
        this.polygonAnnotation = polygonAnnotation
    }

    /**
     * Existing polylines are cleared first, so this call replaces whatever was drawn. On Mapbox one
     * annotation manager, made for the first line, holds every line, while only the last annotation
     * is kept in a field, so clearPolylines deletes only that last annotation.
     */
    fun drawPolylineList(
        latLngs: List<List<LatLng>>, adjustBound: Boolean, animate: Boolean,
        color: Int, width: Float
    ) {
        // Clearing first also resets lineStrings and googlePolylines, so fitCameraToPolylines
        // afterwards sees only the lines drawn by this call.
        clearPolylines()
        if (isGoogleMap()) {
            (0..latLngs.size.minus(1)).forEach { index ->
                val polyline = googleMap?.addPolyline(
                    PolylineOptions().apply {
                        startCap(RoundCap())
                        endCap(RoundCap())
                        jointType(2)
                        color(color)
                        width(width)
                    }
                )
                if (adjustBound) fitCameraToBounds(latLngs[index])
                polyline?.also {
                    if (animate) {
                        // The start delay is (index + 1) * 500 + index * 500 ms. For example,
                        // index 0 starts at 500, index 1 at 1500 and index 2 at 2500, so each 500
                        // ms animation finishes before the next one begins.
                        animatePolyline(it, latLngs[index], index.inc() * 500L + index.let { it1 -> it1 * 500L })
                    } else it.points = latLngs[index]
                    googlePolylines.add(it)
                }
            }
        } else {
            latLngs.forEach { latLngList ->
                val lineList = latLngList.map { Point.fromLngLat(it.longitude, it.latitude) }
                val lineCapType = LineCap.ROUND
                val polylineManager = polylineAnnotationManager ?: annotationPlugin.createPolylineAnnotationManager()
                // The line cap is a property of the whole manager, so it is set again on every
                // pass.
                polylineManager.setLineCap(lineCapType)
                val polylineAnnotationOptions = PolylineAnnotationOptions()
                    .withPoints(lineList)
                    .withLineJoin(LineJoin.ROUND)
                    // Style the line that will be added to the map.
                    .withLineColor(ColorUtils.int2RgbString(color))
                    .withLineWidth(width.toDouble())

                setPolylineAnnotation(polylineManager.create(polylineAnnotationOptions))
                // The fit waits 600 ms. With several lines, each one schedules its own fit, and
                // the last one to run wins.
                if (adjustBound) delayFunc(600L) {
                    fitMapboxCamera(lineList)
                }
                polylineAnnotationOptions.geometry?.also {
                    lineStrings.add(it)
                }
                // The one manager is kept; onDestroy removes it from the annotation plugin.
                setPolylineAnnotationManager(polylineManager)
            }
        }
    }

    /**
     * A null list clears the lines and draws nothing.
     */
    fun drawPolyline(
        latLngs: List<LatLng>?, adjustBound: Boolean = true, animate: Boolean = true,
        color: Int = getColorCompat(R.color.drawline), width: Int = 5f.dp2px()
    ) {
        clearPolylines()
        latLngs?.also {
            // On Google a single line is drawn here; on Mapbox the list is wrapped and passed to
            // drawPolylineList.
            if (isGoogleMap()) {
                val polyline = googleMap?.addPolyline(
                    PolylineOptions().apply {
                        startCap(RoundCap())
                        endCap(RoundCap())
                        jointType(2)
                        color(color)
                        width(width.toFloat())
                    }
                )
                if (adjustBound) fitCameraToBounds(latLngs)
                polyline?.also { line ->
                    if (animate) animatePolyline(line, latLngs) else line.points = latLngs
                    googlePolylines.add(line)
                }
            }
            else drawPolylineList(listOf(latLngs), adjustBound, animate, color, width.toFloat() / 2)
        }
    }

    /**
     * A fresh 500 ms linear animator from 0 to 1 is made on every call, so several polylines can
     * animate at the same time.
     */
    private fun animator() =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            interpolator = LinearInterpolator()
        }

    /**
     * The point count shown follows the animated fraction: fraction times the list size, rounded
     * down. For example, with 10 points at a fraction of 0.35 the count is 3, so points 0 to 2 are
     * shown. Points are only ever appended, and at fraction 1 the whole list is present.
     */
    open fun animatePolyline(polyline: Polyline, latLngs: List<LatLng>, startTime: Long = 500L) {
        animator().apply {
            this.startDelay = startTime
            addUpdateListener { valueAnimator ->
                // append the points reached so far by the animation progress
                val points = polyline.points
                val size = points.size
                val count = ((valueAnimator.animatedValue as Float) * latLngs.size).toInt()
                if (size < count) {
                    points.addAll(latLngs.subList(size, count))
                    polyline.points = points
                }
            }
        }.run { start() }
    }

    fun isInitialized(): Boolean {
        return isReady
    }

    fun setInitialized(isReady: Boolean) {
        this.isReady = isReady
    }

    /**
     * A null location is ignored. Otherwise the call is the same as setCameraPosition with that
     * location's latitude and longitude.
     */
    open fun setCameraToLocation(location: Location?, zoom: Float = 16f, timeInMillis: Int = 500) {
        location?.run { setCameraPosition(latitude, longitude, zoom, timeInMillis) }
    }

    /**
     * On Google, zoom 0 keeps the current zoom and timeInMillis 0 jumps without animation. On
     * Mapbox the zoom argument is not used: the camera always eases to zoom 16 over timeInMillis.
     */
    open fun setCameraPosition(latitude: Double, longitude: Double, zoom: Float = 16f, timeInMillis: Int = 500) {
        if (isGoogleMap()) {
            Log.d(
                "mapdebug", "mGoogleMap?.cameraPosition?.zoom = ${googleMap?.cameraPosition?.zoom} $latitude $longitude"
            )
            if (timeInMillis == 0) {
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        com.google.android.gms.maps.model.LatLng(latitude, longitude),
                        (if (zoom != 0f) zoom else googleMap?.cameraPosition?.zoom) ?: 0f
                    )
                )
            } else {
                googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        com.google.android.gms.maps.model.LatLng(latitude, longitude),
                        (if (zoom != 0f) zoom else googleMap?.cameraPosition?.zoom) ?: 0f
                    ),
                    timeInMillis, null
                )
            }
        } else mapboxMap?.easeTo(
            CameraOptions.Builder().center(
                Point.fromLngLat(longitude, latitude)
            ).zoom(16.0).build(), prepareAnimationOptions(timeInMillis.toLong())
        )
    }

    /**
     * Google only. It replaces any camera-move-started listener set before, and it is where
     * cameraBusy gets set before the block is called with true.
     */
    open fun runOnCameraMove(block: (isRepositioned: Boolean) -> Unit) {
        if (isGoogleMap()) googleMap?.run {
            setOnCameraMoveStartedListener { reason ->
                if (reason == 1) {
                    cameraBusy = true
                    block(true)
                }
            }
        }
    }

    /**
     * The block gets true only for the first idle after a gesture-driven move, because the flag is
     * reset right after. Google only, and it replaces any earlier idle listener.
     */
    open fun runWhenCameraIdle(block: (isMoving: Boolean) -> Unit) {
        if (isGoogleMap()) googleMap?.setOnCameraIdleListener {
            block(cameraBusy)
            cameraBusy = false
        }
    }

    /**
     * Shares cameraBusy with runWhenCameraIdle, so whichever callback fires first after a gesture
     * consumes the flag.
     */
    open fun runWhenMapLoaded(block: (isLoaded: Boolean) -> Unit) {
        if (isGoogleMap()) googleMap?.setOnMapLoadedCallback {
            block(cameraBusy)
            cameraBusy = false
        }
    }

    /**
     *GoogleMap相关初始化
     */
    @CallSuper
    open fun setUiSettings(uiSettings: UiSettings) {
        // @CallSuper makes overrides keep these four settings while they add their own.
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isMapToolbarEnabled = false
    }

    protected fun getGoogleMarkerViewManager() = googleMarkerViewManager

    /**
     * google map 加载完成后的回调
     */
    override fun onMapReady(googleMap: com.google.android.gms.maps.GoogleMap) {
        // The marker-view manager needs the map and its view, and it has to exist before the
        // camera move listener below can reach checkMarkerView.
        googleMarkerViewManager = GoogleMarkerViewManager(googleMapView, googleMap)
        this.googleMap = googleMap
        setUiSettings(googleMap.uiSettings)
        this.googleMap?.setOnCameraMoveListener(this)
        // The style is read from the raw resource map_style.
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(UIUtil.getContext(), R.raw.map_style)
        )
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider has to be chosen first, because initMapView branches on isGoogleMap.
        chooseMapProvider()
        initMapView(savedInstanceState)
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        if (isGoogleMap()) {
            // The Google MapView needs onCreate before getMapAsync. The map then arrives later,
            // through onMapReady.
            googleMapView.onCreate(savedInstanceState)
            googleMapView.getMapAsync(this)
        } else {
            mapboxMap = mapboxView.getMapboxMap()
            setAnnotationPlugin(mapboxView.annotations)
            // The location puck is configured only after the streets style has loaded, inside this
            // callback.
            mapboxMap?.loadStyleUri("mapbox://styles/mapbox/streets-v11") {
                mapboxView.location.apply {
                    enabled = true
                    updateSettings {
                        locationPuck = LocationPuck2D(
                            topImage = AppCompatResources.getDrawable(
                                requireContext(),
                                com.mapbox.maps.plugin.locationcomponent.R.drawable.mapbox_user_icon
                            ),
                            bearingImage = AppCompatResources.getDrawable(
                                requireContext(),
                                com.mapbox.maps.plugin.locationcomponent.R.drawable.mapbox_user_bearing_icon
                            ),
                            shadowImage = AppCompatResources.getDrawable(
                                requireContext(),
                                com.mapbox.maps.plugin.locationcomponent.R.drawable.mapbox_user_stroke_icon
                            ),
                            scaleExpression = interpolate {
                                linear()
                                zoom()
                                stop {
                                    literal(0.0)
                                    literal(0.6)
                                }
                                stop {
                                    literal(20.0)
                                    literal(1.0)
                                }
                            }.toJson()
                        )
                    }
                }
            }
            // Settings and listener registration run right away, without waiting for the style to
            // load.
            initMapSettings(mapboxView)
            mapboxMap?.addOnMapLoadedListener(this)
            // The marker manager is created last, after the map and annotation plugin are in
            // place.
            setMarkerManager(MarkerManager(mapboxView))
        }
    }

    fun getGesturesPlugin() = gesturesPlugin

    fun getCompassPlugin() = compassPlugin

    fun getMarkerManager() = markerManager

    fun setMarkerManager(markerManager: MarkerManager) {
        this.markerManager = markerManager
    }

    fun setAnnotationPlugin(annotationPlugin: AnnotationPlugin) {
        this.annotationPlugin = annotationPlugin
    }

    fun setPolylineAnnotation(polylineAnnotation: PolylineAnnotation?) {
        this.polylineAnnotation = polylineAnnotation
    }

    fun setPolylineAnnotationManager(polylineAnnotationManager: PolylineAnnotationManager?) {
        this.polylineAnnotationManager = polylineAnnotationManager
    }

    fun setGesturesPlugin(gesturesPlugin: GesturesPlugin) {
        this.gesturesPlugin = gesturesPlugin
    }

    fun setCompassPlugin(compassPlugin: CompassPlugin) {
        this.compassPlugin = compassPlugin
    }

    /**
     * Mapbox地图控件设置
     */
    @CallSuper
    open fun initMapSettings(map: MapView) {
        // @CallSuper matters here because this is where registerMapListeners runs. An override
        // that skips super would leave info windows fixed in place when the camera moves.
        setGesturesPlugin(map.gestures)
        getGesturesPlugin().setRotateEnabled(false)
        setCompassPlugin(map.compass)
        getCompassPlugin().enabled = false
        map.scalebar.enabled = false
        registerMapListeners()
    }

    /**
     * The four animator callbacks below only log. Three of them log only when the animation has no
     * owner.
     */
    override fun onAnimatorCancelling(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        owner: String?
    ) {
        if (owner == null) {
            LogUtils.e("mapdebug", "onAnimatorCancelling   owner = $owner")
        }
    }

    override fun onAnimatorEnding(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        owner: String?
    ) {
        if (owner == null) {
            LogUtils.e("mapdebug", "onAnimatorEnding   owner = $owner")
        }
    }

    override fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        runningAnimatorOwner: String?,
        newAnimator: ValueAnimator,
        newAnimatorOwner: String?
    ) {
        LogUtils.e("mapdebug", "onAnimatorInterrupting")
    }

    override fun onAnimatorStarting(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        owner: String?
    ) {
        if (owner == null) {
            LogUtils.e("mapdebug", "onAnimatorStarting   owner = $owner")
        }
    }

    /**
     * Returning false leaves the move gesture to the map, so the map still pans.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        LogUtils.e("mapdebug", "onMoveBegin")
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
        LogUtils.e("mapdebug", "onMoveEnd")
    }

    override fun onMapLoaded(eventData: MapLoadedEventData) {

    }

    override fun onMapIdle(eventData: MapIdleEventData) {
        LogUtils.e("onMove", "onMapIdle")
    }

    /**
     * Runs for every change of camera centre, so each info window follows its icon while the map
     * moves.
     */
    override fun onChanged(updatedValue: Point) {
        infoWindowMarkers.values.forEach { placeInfoWindow(it) }
    }

    /**
     * Each Google camera move refreshes the marker views, so they stay over their coordinates.
     */
    override fun onCameraMove() {
        checkMarkerView()
    }

    /**
     * The lifecycle forwards below reach only the Google MapView, and only while Google is in use.
     */
    override fun onPause() {
        super.onPause()
        if (isGoogleMap())
            googleMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isGoogleMap())
            googleMapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (isGoogleMap())
            googleMapView.onLowMemory()
    }

    /**
     * After a delay, a TextView as the Google map view's first child makes this switch to Mapbox.
     * It shows the Mapbox view, clears the Google map, runs the Mapbox setup and stores a flag, so
     * chooseMapProvider picks Mapbox from then on.
     */
    fun checkGoogleUpdate() {
        delayFunc {
            (googleMapView.getChildAt(0) as? TextView)?.also {
                setUseGoogleMap(false)
                mapboxView.show()
                googleMapView.gone()
                setGoogleMap(null)
                initMapView(null)
                SPUtils.getInstance().put(SP_GOOGLE_MAP_DISABLED, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the check below, so a rerun of checkMarkerView no longer marks itself as
        // pending.
        stopped = false
        if (isGoogleMap())
            googleMapView.onResume()
        // The deferred rerun catches marker views that were added or moved while the fragment was
        // stopped.
        if (markerViewPending) delayFunc { checkMarkerView() }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown follows the provider in use now. After a fallback to Mapbox, it takes the
        // Mapbox branch.
        if (isGoogleMap()) {
            googleMapView.onDestroy()
            googleMarkerViewManager?.destroy()
        } else {
            mapboxView.location.removeOnIndicatorBearingChangedListener(indicatorBearingListener)
            mapboxView.location.removeOnIndicatorPositionChangedListener(
                indicatorPositionListener
            )
            mapboxView.gestures.removeOnMoveListener(this)
            mapboxView.camera.removeCameraAnimationsLifecycleListener(this)
            mapboxView.camera.removeCameraCenterChangeListener(this)
            mapboxMap?.removeOnMapIdleListener(this)
            // Both annotation managers are taken off the plugin, so drawing after this needs new
            // managers.
            getPolylineAnnotationManager()?.also {
                annotationPlugin.removeAnnotationManager(it)
            }
            getPolygonAnnotationManager()?.also {
                annotationPlugin.removeAnnotationManager(it)
            }
            // getMarkerManager throws if the Mapbox branch of initMapView never ran.
            getMarkerManager().destroy()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isGoogleMap())
            googleMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Marks the fragment as stopped, so checkMarkerView calls from now on set
        // markerViewPending.
        stopped = true
        if (isGoogleMap())
            googleMapView.onStop()
    }

    /**
     * If Play Services are missing and Google is not forced, Mapbox is used. Otherwise Google is
     * used, unless checkGoogleUpdate stored the disabled flag earlier, in which case Mapbox is
     * used. activity!! throws if the fragment is not attached.
     */
    private fun chooseMapProvider() {
        if (!SaveUtil.isGoogleMapForced() && !GoogleUtil.isGooglePlayServicesAvailable(activity!!)) {
            setUseGoogleMap(false)
            mapboxView.show()
            googleMapView.gone()
            return
        }
        // Google is shown, and checkGoogleUpdate is started to watch for the fallback case.
        if (!SPUtils.getInstance().getBoolean(SP_GOOGLE_MAP_DISABLED, false)) {
            setUseGoogleMap(true)
            googleMapView.show()
            mapboxView.gone()
            checkGoogleUpdate()
            return
        }
        setUseGoogleMap(false)
        mapboxView.show()
        googleMapView.gone()
    }

    companion object {
        /**
         * Shared preferences key that checkGoogleUpdate sets to true and chooseMapProvider reads,
         * with a default of false.
         */
        private const val SP_GOOGLE_MAP_DISABLED = "GOOGLE_MAP_DISABLED"
    }
}
