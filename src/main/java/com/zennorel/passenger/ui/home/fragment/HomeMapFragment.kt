/*
 * Draws the passenger map over a base fragment that can run on either Google Maps or Mapbox,
 * branching on isGoogleMap() wherever the two engines differ. It shows departure, destination and
 * stop markers, address labels, driver and nearby-car markers, path dots and camera moves for the
 * current order. Car markers take one of two paths: a car with an icon URL goes to the presenter,
 * which calls back showDriverMarker or showCarMarker with a bitmap, while any other car gets the
 * default drawable. driverMarkers and nearbyCarMarkers hold these markers, and each camera move
 * re-places the floating address labels and car marker views. The EventBus registration made in
 * onViewCreated is dropped in onDestroy, and in between onEDTChange writes into the duration text
 * that bindStartInfo last found.
 */
package com.zennorel.passenger.ui.home.fragment

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.ui.ext.getArrivalTimestamp
import com.zennorel.business.util.BitmapUtils
import com.zennorel.business.util.markerview.GoogleMarkerView
import com.zennorel.business.util.markerview.MapboxMarkerView
import com.zennorel.business.util.markerview.infowindow.Marker
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.doOnGlobalLayout
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setLeftMargin
import com.zennorel.core.ext.setTopMargin
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.DestinationTransitInputActivity
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.adapter.GoogleInfowindowAdapter
import com.zennorel.passenger.ui.home.contract.HomeMapFragmentContract
import com.zennorel.passenger.ui.home.impl.HomeMapFragmentPresenterImpl
import com.zennorel.passenger.ui.home.model.DispatchedDriverBean
import com.zennorel.passenger.ui.home.model.EDTChangeEvent
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.PointBean
import com.zennorel.passenger.ui.home.model.order.CarPosBean
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.moveBy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the contract's view: the presenter is created when the fragment is built, and the base
 * class and the presenter call the overridden show/remove methods below.
 */
open class HomeMapFragment :
    BaseMapFragment<HomeMapFragmentContract.View, HomeMapFragmentContract.Presenter>(),
    HomeMapFragmentContract.View {

    /**
     * Floating departure label that showDepartureAndDestinationInfo adds to the Google map view,
     * or that the host sets. isOrderShown reports whether it is non-null, and
     * removeAddressInfoViews sets it back to null.
     */
    private var startInfoView: ViewGroup? = null
    /**
     * Order that onCameraMove uses to re-place the labels. When it is null, the order held by
     * OrderManager is used instead.
     */
    private var currentOrder: OrderInfoBean? = null
    /**
     * Floating destination label, the counterpart of startInfoView. layoutAddressInfo does nothing
     * unless both labels exist.
     */
    private var endInfoView: ViewGroup? = null
    /**
     * Set only when the hosting activity implements the interface. It is notified from onMapReady
     * on Google and from onMapLoaded on Mapbox.
     */
    private var mapReadyListener: BaseMapFragment.OnMapReadyListener? = null
    /**
     * List from the previous updateNearbyCars call. It is diffed against the new list to drop cars
     * that left or whose icon URL changed.
     */
    private var lastNearbyCars: List<NearbyCarBean>? = null

    override var mPresenter: HomeMapFragmentContract.Presenter = HomeMapFragmentPresenterImpl()

    /**
     * Cleared by resetCenterPin and clearSelectedMarker. updateNearbyCars moves it along with the
     * car whose id equals selectedId.
     */
    var selectedMarker: Any? = null
        private set
    /**
     * Keyed by driver_id as a string. A value may be a Google Marker, a Mapbox Marker wrapper or a
     * marker view, so every use checks the type first.
     */
    val driverMarkers = HashMap<String, Any>()
    /**
     * Keyed by the car id as a string, with the same mix of marker types as driverMarkers.
     */
    val nearbyCarMarkers = HashMap<String, Any>()
    /**
     * Compared with the car id in updateNearbyCars and with the driver id in onDriverDispatched.
     */
    var selectedId: String = ""
        private set

    var addressInfoView: View? = null
    /**
     * Remembered by bindStartInfo when it shows the ETD row, so that onEDTChange can update it
     * later. It stays pointing at the last bound view.
     */
    private var durationView: TextView? = null

    /**
     * Set on the Mapbox path of showDepartureMarker and by showSwitchDepartureMarker. Its view is
     * bound by showDepartureAndDestinationInfo and clearDepartureLabel.
     */
    private var departureMarker: Marker? = null
    private var destinationMarker: Marker? = null
    /**
     * Marker added by showGoogleDepartureMarker.
     */
    private var googleMarker: com.google.android.gms.maps.model.Marker? = null
    /**
     * Dots added by addPathPoint. clearPathPoints removes them all together.
     */
    private val pathMarkers = ArrayList<Any>()
    private val carMarkerIcon by lazy { R.drawable.icon_marker_car }

    /**
     * Receives begin and end of Mapbox moves, with byGesture false for untagged camera animations
     * and true for finger gestures.
     */
    private var mapboxMoveListener: OnMapboxMoveListener? = null

    // 1 = single position, 2 = route or bounds shown
    var mapState: Int = 1

    /**
     * Kept so that onMapReady can attach it to a Google map created after the setter ran. Mapbox
     * cancellations reach it through onAnimatorCancelling.
     */
    private var moveCancelListener: (() -> Unit)? = null
    /**
     * Set to true by the camera overrides and by gesture ends. Nothing in this class sets it back
     * to false.
     */
    private var cameraMoved = false

    /**
     * The hosting activity becomes the map-ready listener only if it implements the interface.
     * EventBus throws if the same subscriber registers twice, hence the isRegistered guard for a
     * re-created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is BaseMapFragment.OnMapReadyListener) {
            mapReadyListener = activity as BaseMapFragment.OnMapReadyListener
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters before super so that no EDT event reaches a fragment being destroyed.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Invoked by the avatar bubbles built in createDriverInfoView.
     */
    var driverInfoClickListener: OnDriverInfoClick? = null
        private set

    fun setOnDriverInfoClickListener(listener: OnDriverInfoClick) {
        driverInfoClickListener = listener
    }

    fun setOnMapboxMoveListener(listener: OnMapboxMoveListener) {
        mapboxMoveListener = listener
    }

    /**
     * Called when a camera move is cancelled before it ends (Google move-cancel, or an untagged
     * Mapbox animation cancelled).
     */
    fun setOnMoveCancelListener(listener: () -> Unit) {
        // Stored first, because a Google map that is not ready yet gets the listener later in
        // onMapReady.
        moveCancelListener = listener
        // If the Google map already exists, the listener is attached now. With no Google map, this
        // call does nothing.
        getGoogleMap()?.setOnCameraMoveCanceledListener { moveCancelListener?.invoke() }
    }

    /** True once the camera was positioned by code or moved by a gesture. */
    fun hasMovedCamera(): Boolean = cameraMoved

    /**
     * The centre marker was shifted by [offset] px of bottom margin; the map takes the same margin,
     * so that its middle, where the camera puts a chosen place and the pickup is read, stays under
     * the marker.
     */
    fun setCenterMarkerOffset(offset: Int) {
        getMapContainer().setBottomMargin(offset)
    }

    /** The order is shown while its departure label is on the map. */
    fun isOrderShown(): Boolean = startInfoView != null

    /** Drops the selected car marker, leaving polylines and the refresh alone. */
    fun resetCenterPin() {
        removeMarker(selectedMarker)
        selectedMarker = null
    }

    fun setStartInfoView(view: ViewGroup?) {
        startInfoView = view
    }

    fun setEndInfoView(view: ViewGroup?) {
        endInfoView = view
    }

    fun setCurrentOrder(order: OrderInfoBean?) {
        currentOrder = order
    }

    /**
     * Applies the margin to whichever of the two map views is active.
     */
    fun setMapTopMargin(margin: Int) {
        (if (isGoogleMap()) googleMapView else mapboxView).setTopMargin(margin)
    }

    /**
     * Rebuilds every driver marker from the order. With more than one driver, each car also gets
     * an avatar bubble, so 2 drivers yield 2 car markers plus 2 bubbles. A single driver gets only
     * the car.
     */
    fun showDriverMarkers(order: OrderInfoBean) {
        clearDriverMarkers()
        val drivers = order.driver_data
        drivers?.forEach { driver ->
            addCarMarker(driver)
            if (drivers.size > 1) {
                val view = createDriverInfoView(driver)
                // The !! assumes the drawable always decodes into a bitmap.
                val bitmap = BitmapUtils.getBitmap(context, R.drawable.ic_driver_score)!!
                addMarkerView(driver.driver_id.toString(), driver.position_latitude, driver.position_longitude, view,
                    0f, 0L, bitmap
                )
            }
        }
    }

    /**
     * A click looks the driver up by id in the order held by OrderManager and passes that object,
     * not the captured one. A driver missing from that order fires no callback, and each matching
     * entry fires once.
     */
    fun createDriverInfoView(driver: DriversBean): View {
        val view = R.layout.layout_driver_info.inflateLayout(activity!!)
        val ivHead = view.findViewById<ImageView>(R.id.iv_driver_avatar)
        view.setOnClickListener { v ->
            for (orderDriver in OrderManager.instance.order.driver_data) {
                if (driver.driver_id == orderDriver.driver_id) {
                    driverInfoClickListener?.onDriverInfoClick(v, orderDriver)
                }
            }
        }
        driver.avatar.loadImage(ivHead)
        return view
    }

    /**
     * Presenter callback carrying a loaded icon. It adds the marker only while an order exists and
     * the driver has no marker yet, so a second bitmap for the same driver is ignored.
     */
    override fun showDriverMarker(driver: DriversBean, bitmap: Bitmap) {
        if (OrderManager.instance.hasOrder() && driverMarkers[driver.driver_id.toString()] == null) {
            val view = R.layout.marker_car_icon.inflateLayout(requireContext())
            view.findViewById<ImageView>(R.id.iv_icon).setImageBitmap(bitmap)

            // Only a non-null result is stored, so a failed add leaves no key and a later call can
            // try again.
            addMarkerView(driver.driver_id.toString(), driver.position_latitude, driver.position_longitude, view,
                0f, 0, bitmap
            )?.let {
                driverMarkers[driver.driver_id.toString()] = it
            }
        }
    }

    /**
     * Without update, a driver with an icon URL is handed to the presenter's onDriverClick and
     * nothing is drawn here. With update, or with no URL, any old marker is removed and replaced
     * with the default car drawable.
     */
    private fun addCarMarker(driver: DriversBean, update: Boolean = false) {
        if (!TextUtils.isEmpty(driver.car_icon_url) && !update) {
            mPresenter.onDriverClick(driver)
        } else {
            driverMarkers[driver.driver_id.toString()]?.let {
                removeMarker(it)
                driverMarkers.remove(driver.driver_id.toString())
            }
            addMarker(carMarkerIcon, driver.position_latitude, driver.position_longitude)?.let {
                driverMarkers[driver.driver_id.toString()] = it
            }
        }
    }

    /**
     * Despite its name, this redraws the driver with the default icon through the update path
     * instead of just removing it.
     */
    override fun removeDriverMarker(drivers: DriversBean) {
        addCarMarker(drivers, true)
    }

    /**
     * Drops the car's marker, then redraws it with the default icon, since update skips the
     * presenter.
     */
    override fun removeCarMarker(car: NearbyCarBean) {
        removeNearbyCar(car)
        showNearbyCarData(car, true)
    }

    private fun removeNearbyCar(bean: NearbyCarBean) {
        nearbyCarMarkers[bean.id.toString()]?.let {
            removeMarker(it)
            nearbyCarMarkers.remove(bean.id.toString())
        }
    }

    /**
     * Same two paths as addCarMarker. In the default-icon path, a missing marker is added with the
     * car's direction as rotation, and an existing Google Marker or Mapbox Marker is moved and
     * rotated in place.
     */
    private fun showNearbyCarData(car: NearbyCarBean, update: Boolean = false) {
        if (!TextUtils.isEmpty(car.car_icon_url) && !update) {
            mPresenter.onCarClick(car)
        } else {
            val localCar = nearbyCarMarkers[car.id.toString()]
            if (localCar == null) {
                addMarker(R.drawable.icon_marker_car, car.latitude, car.longitude, rotation = car.direction)?.let {
                    nearbyCarMarkers[car.id.toString()] = it
                }
            } else if (localCar is com.google.android.gms.maps.model.Marker) {
                localCar.position = LatLng(car.latitude, car.longitude)
                localCar.rotation = car.direction
            } else if (localCar is Marker) {
                val point = Point.fromLngLat(car.longitude, car.latitude)
                localCar.pointAnnotation.point = point
                localCar.pointAnnotation.iconRotate = car.direction.toDouble()
                // A Mapbox annotation change only shows once it is passed back to its manager.
                getMarkerManager().pointAnnotationManager.update(localCar.pointAnnotation)
            }
        }
    }

    /**
     * Marker views are screen views laid over the map, so they must be re-placed whenever the
     * camera moves. onCameraMove calls this on every move.
     */
    private fun refreshNearbyCarViews() {
        if (!nearbyCarMarkers.isEmpty()) {
            nearbyCarMarkers.forEach { (_, marker) ->
                if (marker is GoogleMarkerView) {
                    marker.updateViewPosition()
                } else if (marker is MapboxMarkerView) {
                    marker.updateScreenPosition(getMapboxMap()!!)
                }
            }
        }
    }

    /**
     * Subclasses override this. With the default true, showCarMarker draws nothing while an order
     * exists.
     */
    open fun isNearbyCarVisible(): Boolean {
        return true
    }

    override fun showCarMarker(car: NearbyCarBean, bitmap: Bitmap) {
        // With visible true and an active order, the call returns at once. If a subclass returns
        // false, cars are drawn even during an order.
        if (isNearbyCarVisible() && OrderManager.instance.hasOrder()) return

        if (nearbyCarMarkers[car.id.toString()] == null) {
            val view = R.layout.marker_car_icon.inflateLayout(requireContext())
            view.findViewById<ImageView>(R.id.iv_icon).setImageBitmap(bitmap)
            view.invisible()
            // The view is added while still invisible.
            addMarkerView(car.id.toString(), car.latitude, car.longitude, view, car.direction, 0,
                bitmap
            )?.let {
                nearbyCarMarkers[car.id.toString()] = it
                // show the icon only after the marker view has been placed on screen
                view.doOnGlobalLayout {
                    if (it is GoogleMarkerView) {
                        it.updateViewPosition()
                    } else if (it is MapboxMarkerView) {
                        it.updateScreenPosition(getMapboxMap()!!)
                    }
                    view.visible()
                }
            }
        }
    }

    /**
     * A drawn route means the map shows more than one point, so the state becomes 2.
     */
    override fun animatePolyline(line: Polyline, latLngs: List<LatLng>, colorRes: Long) {
        super.animatePolyline(line, latLngs, colorRes)
        mapState = 2
    }

    /**
     * Each programmatic centring marks state 1 and counts as a camera move.
     */
    override fun setCameraPosition(lat: Double, lng: Double, zoom: Float, animationDuration: Int) {
        super.setCameraPosition(lat, lng, zoom, animationDuration)
        mapState = 1
        cameraMoved = true
    }

    /**
     * A null location does not count as a move, although the state still becomes 1.
     */
    override fun setCameraToLocation(location: Location?, zoom: Float, animationDuration: Int) {
        super.setCameraToLocation(location, zoom, animationDuration)
        mapState = 1
        if (location != null) cameraMoved = true
    }

    /**
     * Fitting bounds shows several points, so the state becomes 2, on both engines.
     */
    override fun fitCameraToBounds(bounds: List<LatLng>?, padding: Int) {
        super.fitCameraToBounds(bounds, padding)
        mapState = 2
        cameraMoved = true
    }

    override fun fitMapboxCamera(points: List<Point>?, duration: Long, onFinish: (() -> Unit)?) {
        super.fitMapboxCamera(points, duration, onFinish)
        mapState = 2
        cameraMoved = true
    }

    /**
     * Replaces the departure marker. On Google, draggable is forced to false and the returned
     * object is not kept, so departureMarker keeps its earlier value. On Mapbox, the result
     * becomes the new departureMarker.
     */
    fun showDepartureMarker(lat: Double, lng: Double, animationDuration: Long, draggable: Boolean) {
        removeMarkerView("view_id_departure")

        val departureView = R.layout.view_location_icon.inflateLayout(activity!!)
        departureView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_slider_depart_location)
        val departureIcon = BitmapUtils.getBitmap(context, R.drawable.icon_slider_depart_location)!!

        if (isGoogleMap()) {
            addInfoWindowMarker("view_id_departure", R.layout.marker_address_info, lat, lng, departureView, 0f, animationDuration,
                departureIcon, false
            )
        } else {
            departureMarker = addInfoWindowMarker("view_id_departure", R.layout.marker_address_info, lat, lng, departureView, 0f, animationDuration,
                departureIcon, draggable) as Marker
        }
    }

    /**
     * Removes every driver marker from the map and then empties the map of markers.
     */
    fun clearDriverMarkers() {
        if (!driverMarkers.isEmpty()) {
            driverMarkers.forEach { (_, marker) ->
                removeMarker(marker)
            }

            driverMarkers.clear()
        }
    }

    /**
     * Unlike resetCenterPin, this also clears the drawn polylines.
     */
    fun clearSelectedMarker() {
        removeMarker(selectedMarker)
        selectedMarker = null
        clearPolylines()
    }

    /**
     * Removes the three fixed-id address marker views: departure, destination and stop.
     */
    fun clearAddressMarkers() {
        removeMarkerView("view_id_departure")
        removeMarkerView("view_id_destination")
        removeMarkerView("view_id_stop")
    }

    fun clearNearbyCars() {
        if (!nearbyCarMarkers.isEmpty()) {
            nearbyCarMarkers.forEach { (_, marker) ->
                removeMarker(marker)
            }
            nearbyCarMarkers.clear()
        }
    }

    /**
     * Null or empty input clears every nearby car. Otherwise old cars missing from the new list,
     * or present with a different icon URL, are removed first. For example, old [A(url1), B] and
     * new [A(url2)] removes both, and A then goes back through the presenter for its new icon.
     */
    fun updateNearbyCars(cars: List<NearbyCarBean>?) {
        if (cars.isNullOrEmpty()) {
            clearNearbyCars()
            lastNearbyCars = cars
            return
        }

        lastNearbyCars?.forEach { oldCar ->
            val found = cars.any { it.id == oldCar.id && it.car_icon_url == oldCar.car_icon_url }
            if (!found) {
                nearbyCarMarkers[oldCar.id.toString()]?.let {
                    removeMarker(it)
                    nearbyCarMarkers.remove(oldCar.id.toString())
                }
            }
        }

        // Each car is added or moved by showNearbyCarData. If it is the selected car, the selected
        // marker is moved with it: a Google Marker gets a new position, and a MapboxMarkerView
        // also gets the car's rotation.
        cars.forEach { car ->
            showNearbyCarData(car)
            if (selectedId == car.id.toString() && selectedMarker != null) {
                selectedMarker?.let {
                    if (it is com.google.android.gms.maps.model.Marker) {
                        it.position = LatLng(car.latitude, car.longitude)
                    } else if (it is MapboxMarkerView) {
                        val point = Point.fromLngLat(car.longitude, car.latitude)
                        it.setPosition(point, getMapboxMap()!!)
                        it.setRotation(car.direction)
                    }
                }
            }
        }

        lastNearbyCars = cars
    }

    /**
     * Unlike showDepartureMarker, this does not remove the previous departure view first, and it
     * keeps draggable on Google as well. The as? cast leaves departureMarker null when the result
     * is not a Marker.
     */
    fun showSwitchDepartureMarker(lat: Double, lng: Double, animationDuration: Long = 0, draggable: Boolean = false) {
        val departureView = R.layout.view_location_icon.inflateLayout(activity!!)
        departureView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_slider_depart_location)
        val departureIcon = BitmapUtils.getBitmap(context, R.drawable.icon_slider_depart_location)!!

        departureMarker = addInfoWindowMarker("view_id_departure", R.layout.marker_address_info, lat, lng, departureView, 0f, animationDuration,
            departureIcon, draggable) as? Marker
    }

    /**
     * The destination icon depends on whether the order has a stop point. On Google, the marker is
     * never draggable and the returned object is not kept.
     */
    fun showDestinationMarker(order: OrderInfoBean, lat: Double, lng: Double, animationDuration: Long, draggable: Boolean) {
        removeMarkerView("view_id_destination")

        val destinationIcon = if (order.hasStopPoint()) {
            R.drawable.ic_map_address2
        } else {
            R.drawable.icon_slider_destination_location
        }

        val destinationView = R.layout.view_location_icon.inflateLayout(activity!!)
        val bitmap = BitmapUtils.getBitmap(context, destinationIcon)!!

        if (isGoogleMap()) {
            addInfoWindowMarker("view_id_destination", R.layout.marker_address_info, lat, lng, destinationView, 0f, animationDuration,
                bitmap, false
            )
        } else {
            destinationMarker = addInfoWindowMarker("view_id_destination", R.layout.marker_address_info, lat, lng, destinationView, 0f, animationDuration,
                bitmap, draggable) as Marker
        }
        destinationView.findViewById<ImageView>(R.id.iv_icon).setImageResource(destinationIcon)
    }

    /**
     * Markers are draggable only while order.status is 0 or less, so -1 gives draggable markers
     * and 2 does not. Only the first stop point is drawn, and with no stop point any old stop
     * marker is removed.
     */
    fun showDepartureAndDestination(order: OrderInfoBean, animationDuration: Long = 0) {
        clearDriverMarkers()

        showDepartureMarker(order.start_latitude, order.start_longitude, animationDuration, order.status <= 0)
        showDestinationMarker(order, order.end_latitude, order.end_longitude, animationDuration, order.status <= 0)

        if (order.hasStopPoint()) {
            val stopPoint = order.stop_points_data[0]
            showStopMarker(stopPoint.lat, stopPoint.lng, animationDuration)
        } else {
            removeMarkerView("view_id_stop")
        }
    }

    /**
     * Acts only for status -1 or 2. On Google, the two floating labels are inflated once, added to
     * the map view, bound and then placed by screen projection. On Mapbox, the text is bound into
     * the views of the info-window markers, which the map positions itself.
     */
    fun showDepartureAndDestinationInfo(order: OrderInfoBean, directions: DirectionsBean? = null, draggable: Boolean = true) {
        if (order.status == -1 || order.status == 2) {
            if (isGoogleMap()) {
                if (startInfoView == null) {
                    // Inflated with no parent, so the layout params are supplied explicitly when
                    // the view is added.
                    startInfoView = LayoutInflater.from(context).inflate(R.layout.marker_address_info, null) as ViewGroup
                    val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    if (isGoogleMap()) {
                        googleMapView.addView(startInfoView, lp)
                    } else {
                        mapboxView.addView(startInfoView, lp)
                    }
                }
                bindStartInfo(order, startInfoView!!, draggable)
                if (endInfoView == null) {
                    endInfoView = LayoutInflater.from(context).inflate(R.layout.marker_address_info, null) as ViewGroup
                    val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    if (isGoogleMap()) {
                        googleMapView.addView(endInfoView, lp)
                    } else {
                        mapboxView.addView(endInfoView, lp)
                    }
                }
                bindAddressInfo(order, endInfoView!!, directions, draggable)
                // Reads the labels' measured sizes. A view added just now may not be laid out yet,
                // so later calls such as onCameraMove correct the position.
                layoutAddressInfo(order)
            } else {
                departureMarker?.let {
                    bindStartInfo(order, it.view, draggable)
                }
                destinationMarker?.let {
                    bindAddressInfo(order, it.view, directions, draggable)
                }
            }
        }
    }

    /**
     * Fills the destination label. The ETA row is hidden for pickup/drop-off, reservation and
     * merchant orders. Otherwise the arrival timestamp from directions, in seconds, is multiplied
     * by 1000 and shown as hour:minute, and a zero timestamp hides the row. Null directions leaves
     * the time text untouched.
     */
    private fun bindAddressInfo(order: OrderInfoBean, view: View, directions: DirectionsBean?, draggable: Boolean) {
        val llArrivalTimeView = view.findViewById<LinearLayout>(R.id.ll_time)

        if (order.isPickupOrDropOff() || order.isReservation() || order.merchant_id > 0) {
            llArrivalTimeView?.gone()
        } else {
            val timeTypeView = view.findViewById<TextView>(R.id.tv_time_type)
            timeTypeView.text = getString(R.string.eta)
            llArrivalTimeView?.setBackgroundResource(R.drawable.bg_fff8f4_radius_4_left)
            val arrivalTimeView = view.findViewById<TextView>(R.id.tv_time)
            arrivalTimeView?.setTextColor(ContextCompat.getColor(mContext, R.color.color_f98546))

            directions?.let {
                if (it.getArrivalTimestamp() != 0L) {
                    arrivalTimeView?.text = DateTimeUtil.formatHourMinute(it.getArrivalTimestamp() * 1000)
                } else {
                    llArrivalTimeView?.gone()
                }
            }
        }

        // The distance is read from the order held by OrderManager, not from the order parameter.
        val distance = OrderManager.instance.order.distance
        val collectionView = view.findViewById<TextView>(R.id.tv_distance_collect)
        val distanceMeterView = view.findViewById<TextView>(R.id.tv_distance)

        // A non-empty distance goes to the collect view when end_collect_name is set, and to the
        // formatted destination-distance view otherwise. An empty distance hides both.
        if (!TextUtils.isEmpty(distance)) {
            if (TextUtils.isEmpty(order.end_collect_name)) {
                collectionView?.gone()
                distanceMeterView?.visible()
                distanceMeterView?.text = String.format(
                    getString(R.string.destination_distance, distance)
                )
            } else {
                collectionView?.visible()
                collectionView?.text = distance
                distanceMeterView?.gone()
            }
        } else {
            collectionView?.gone()
            distanceMeterView?.gone()
        }

        val addressNameView = view.findViewById<TextView>(R.id.tv_address_name)
        addressNameView?.text = order.end_address

        val ivSwitch = view.findViewById<ImageView>(R.id.iv_switch_destiation)
        val ivAdd = view.findViewById<ImageView>(R.id.iv_add_destiation)
        // Editing controls appear only when draggable. When it is false, the switch, add and more
        // icons are all hidden.
        if (draggable) {
            if (order.use_type == 3 || order.isIntercityHailing()) {
                endInfoView?.findViewById<View>(R.id.ll_address)?.gone()
            } else {
                endInfoView?.setOnClickListener {
                    DestinationInputActivity.start(activity!!, order.end_address, null)
                }
            }

            if (ivAdd != null) {
                // Adding a stop is offered only when there is no stop point yet and the order is
                // neither use_type 3 nor intercity.
                if (order.hasStopPoint() || order.use_type == 3 || order.isIntercityHailing()) {
                    ivAdd.gone()
                } else {
                    ivAdd.visible()
                    ivAdd.setOnClickListener {
                        DestinationTransitInputActivity.launch(activity!!, 1, 6)
                    }
                }
            }
            if (ivSwitch != null) {
                // The switch icon shows for use_type 0 or 1. Its click acts only when status is
                // -1, the stored order's cancel_type is not 2 and the host is an InquiryActivity.
                if (order.use_type == 0 || order.use_type == 1) {
                    ivSwitch.visible()
                    ivSwitch.setOnClickListener {
                        if (order.status == -1) {
                            val currentActivity = activity
                            if (currentActivity != null) {
                                val integer = OrderManager.instance.order.cancel_type
                                if (integer != 2 && currentActivity is InquiryActivity) {
                                    currentActivity.refreshRouteIfReady()
                                }
                            }
                        }
                    }
                } else {
                    ivSwitch.gone()
                }
            }
        } else {
            ivSwitch?.gone()
            ivAdd?.gone()
            view.findViewById<ImageView>(R.id.iv_more).gone()
        }

        // Unlike tv_collection in bindStartInfo, this view is used without a null check, so the
        // layout must contain it.
        val collectionName = view.findViewById<TextView>(R.id.tv_collection)
        if (!TextUtils.isEmpty(order.end_collect_name)) {
            collectionName.text = order.end_collect_name
            collectionName.visible()
        } else {
            collectionName.gone()
        }
    }

    /**
     * Fills the departure label. The ETD row shows only when draggable and the order is neither a
     * reservation nor pickup/drop-off. It starts with the placeholder "10", and onEDTChange later
     * replaces the text through durationView.
     */
    fun bindStartInfo(order: OrderInfoBean, view: View, draggable: Boolean) {
        val llArrivalTimeView = view.findViewById<LinearLayout>(R.id.ll_time)
        if (draggable && !order.isReservation() && !order.isPickupOrDropOff()) {
            val timeTypeView = view.findViewById<TextView>(R.id.tv_time_type)
            timeTypeView.text = getString(R.string.etd)
            llArrivalTimeView?.setBackgroundResource(R.drawable.bg_f5f9fd_radius_4_left)
            durationView = view.findViewById(R.id.tv_time)
            durationView?.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            durationView?.text = String.format(getString(R.string.min, "10"))
        } else {
            llArrivalTimeView?.gone()
        }

        val addressNameView = view.findViewById<TextView>(R.id.tv_address_name)
        addressNameView.text = order.start_address

        val collectionName = view.findViewById<TextView>(R.id.tv_collection)
        if (collectionName != null) {
            if (!TextUtils.isEmpty(order.start_collect_name)) {
                collectionName.text = order.start_collect_name
                collectionName.visible()
            } else {
                collectionName.gone()
            }
        }

        // For merchant, use_type 2 and intercity orders, the more icon is hidden. For other
        // orders, a click on startInfoView opens departure input unless the stored order's
        // cancel_type is 2.
        if (order.merchant_id > 0 || order.use_type == 2 || order.isIntercityHailing()) {
            view.findViewById<ImageView>(R.id.iv_more).gone()
        } else {
            startInfoView?.setOnClickListener {
                val integer = OrderManager.instance.order.cancel_type
                if (integer != 2) {
                    DepartureInputActivity.start(activity!!, order.start_address)
                }
            }
        }
    }

    /**
     * Places both floating labels from their map coordinates converted to screen pixels.
     * Vertically, the label of the higher point (smaller y) goes above it and the other below.
     * With an offset of 70 px and a start label 100 px high, the start label sits at -135 and the
     * end label at endHeight/2 - 23.
     */
    fun layoutAddressInfo(order: OrderInfoBean) {
        if (startInfoView != null && endInfoView != null) {
            val offset = intDimenToPx(35)
            val startX: Float
            val startY: Float
            val endX: Float
            val endY: Float
            if (isGoogleMap()) {
                val latLng1 = LatLng(order.start_latitude, order.start_longitude)
                val latLng2 = LatLng(order.end_latitude, order.end_longitude)
                val point1 = getGoogleMap()!!.projection.toScreenLocation(latLng1)
                val point2 = getGoogleMap()!!.projection.toScreenLocation(latLng2)
                startX = point1.x.toFloat()
                startY = point1.y.toFloat()
                endX = point2.x.toFloat()
                endY = point2.y.toFloat()
            } else {
                val latLng1 = Point.fromLngLat(order.start_longitude, order.start_latitude)
                val latLng2 = Point.fromLngLat(order.end_longitude, order.end_latitude)
                val coordinate1 = getMapboxMap()!!.pixelForCoordinate(latLng1)
                val coordinate2 = getMapboxMap()!!.pixelForCoordinate(latLng2)
                startX = coordinate1.x.toFloat()
                startY = coordinate1.y.toFloat()
                endX = coordinate2.x.toFloat()
                endY = coordinate2.y.toFloat()
            }

            // the upper label goes above its point, the lower one below
            val startOffsetY: Int
            val endOffsetY: Int
            // Each case's offsets come from integer division, so they are whole pixels.
            if (startY < endY) {
                startOffsetY = -startInfoView!!.height - offset / 2
                endOffsetY = endInfoView!!.height / 2 - offset / 3
            } else {
                startOffsetY = startInfoView!!.height / 2 - offset / 3
                endOffsetY = -endInfoView!!.height - offset / 2
            }

            // keep both labels inside the map horizontally
            val startWidth = startInfoView!!.width + 0
            val endWidth = endInfoView!!.width + 0
            val startHalf = startWidth / 2
            var startShift = startHalf.toFloat()
            var endShift = 0f
            // Left edge: with width 200 and startX 30, the shift is 70, so x = 30 - 100 + 70 = 0.
            // A point off-screen to the left makes the shift larger than half, so the label stays
            // centred on it.
            if (startX < startShift) {
                val shift = startShift - startX
                if (!(shift > startShift)) {
                    startShift = shift
                }
            } else if (startX > getMapContainer().width - startHalf) {
                val shift = getMapContainer().width - startX - startShift
                startShift = if (shift < -startWidth / 2) -startShift else shift
            } else {
                // A point well inside the map keeps the label centred on it.
                startShift = 0f
            }

            // The same clamp applies to the end label. Its shift starts at 0, which already covers
            // the centred case.
            val endHalf = endWidth / 2
            val endHalfWidth = endHalf.toFloat()
            if (endX < endHalfWidth) {
                endShift = endHalfWidth - endX
                if (endShift > endHalfWidth) {
                    endShift = endHalfWidth
                }
            } else if (endX > getMapContainer().width - endHalf) {
                endShift = getMapContainer().width - endX - endHalfWidth
                if (endShift < -endWidth / 2) {
                    endShift = -endHalfWidth
                }
            }

            startInfoView?.let { it.x = startX - it.width / 2 + startShift }
            startInfoView?.y = startY + startOffsetY
            endInfoView?.let { it.x = endX - it.width / 2 + endShift }
            endInfoView?.y = endY + endOffsetY
        }
    }

    /**
     * Runs on camera moves so that the overlaid labels and car views follow the map.
     */
    override fun onCameraMove() {
        super.onCameraMove()
        val order = currentOrder ?: OrderManager.instance.order
        layoutAddressInfo(order)
        refreshNearbyCarViews()
    }

    /**
     * Replaces any existing stop marker with a new one at the given point.
     */
    fun showStopMarker(lat: Double, lng: Double, animationDuration: Long) {
        removeMarkerView("view_id_stop")

        val stopView = R.layout.view_location_icon.inflateLayout(activity!!)
        stopView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_map_address1)
        val stopIcon = BitmapUtils.getBitmap(context, R.drawable.ic_map_address1)!!

        addMarkerView("view_id_stop", lat, lng, stopView, 0f, animationDuration,
            stopIcon
        )
    }

    /**
     * Mapbox only: strips the departure label down to its address, hiding the time, more and
     * collection views.
     */
    fun clearDepartureLabel(order: OrderInfoBean) {
        departureMarker?.let {
            val view = it.view
            view.findViewById<LinearLayout>(R.id.ll_time).gone()
            view.findViewById<ImageView>(R.id.iv_more).gone()
            view.findViewById<TextView>(R.id.tv_collection)?.gone()
            view.findViewById<TextView>(R.id.tv_address_name).text = order.start_address
        }
    }

    /**
     * Removes the selected marker from the map and has the presenter restart the car refresh.
     */
    fun resetSelection() {
        removeMarker(selectedMarker)
        mPresenter.startCarRefresh()
    }

    /**
     * Frames the start, every driver and the end of the stored order. Google uses the default
     * padding, while Mapbox uses the base animation duration. Both routes set mapState to 2
     * through the overrides above.
     */
    fun showRouteOverview() {
        if (isGoogleMap()) {
            val latLngs = ArrayList<LatLng>()
            val orderInfo = OrderManager.instance.order
            latLngs.add(LatLng(orderInfo.start_latitude, orderInfo.start_longitude))
            orderInfo.driver_data?.forEach { driver ->
                latLngs.add(
                    LatLng(driver.position_latitude, driver.position_longitude)
                )
            }
            latLngs.add(LatLng(orderInfo.end_latitude, orderInfo.end_longitude))
            fitCameraToBounds(latLngs)
        } else {
            val points = ArrayList<Point>()
            val orderInfo = OrderManager.instance.order
            points.add(Point.fromLngLat(orderInfo.start_longitude, orderInfo.start_latitude))
            orderInfo.driver_data?.forEach { driver ->
                points.add(
                    Point.fromLngLat(driver.position_longitude, driver.position_latitude)
                )
            }
            points.add(Point.fromLngLat(orderInfo.end_longitude, orderInfo.end_latitude))
            fitMapboxCamera(points, getAnimationDuration().toLong())
        }
    }

    /**
     * The dispatched driver's id is used as the key into the nearby cars, so that car's marker is
     * removed. If it was also the selected one, the selection and polylines are cleared too.
     */
    fun onDriverDispatched(dispatchedDriver: DispatchedDriverBean) {
        nearbyCarMarkers[dispatchedDriver.driver_id.toString()]?.let {
            removeMarker(it)
            if (selectedId == dispatchedDriver.driver_id) {
                clearSelectedMarker()
            }
        }
    }

    /**
     * Removes every path dot from the map and then empties the list.
     */
    fun clearPathPoints() {
        pathMarkers.forEach {
            removeMarker(it)
        }
        pathMarkers.clear()
    }

    /**
     * A dot is stored only when the map returns a marker for it.
     */
    fun addPathPoint(point: PointBean) {
        addMarker(
            R.drawable.ic_circle_path_blue, point.latitude, point.longitude
        )?.let {
            pathMarkers.add(it)
        }
    }

    /**
     * Shifts the camera vertically over 500 ms by a fixed screen distance. Google scrolls by 200
     * dp-based pixels and Mapbox moves by -180.
     */
    fun offsetMapCamera() {
        if (isGoogleMap()) {
            getGoogleMap()?.animateCamera(CameraUpdateFactory.scrollBy(0f, intDimenToPx(200).toFloat()), 500, null)
        } else {
            val options = MapAnimationOptions.Builder().duration(500L).build()
            getMapboxMap()?.moveBy(ScreenCoordinate(0.0, intDimenToPx(-180).toDouble()), options)
        }
    }

    /**
     * Sets the info-window adapter on the whole Google map, adds a plain departure marker and
     * opens its info window at once.
     */
    fun showGoogleDepartureMarker(lat: Double, lng: Double) {
        val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_slider_depart_location)
        getGoogleMap()?.setInfoWindowAdapter(GoogleInfowindowAdapter(context))
        val marker = getGoogleMap()?.addMarker(MarkerOptions().apply {
            icon(descriptor)
            position(LatLng(lat, lng))
        })
        googleMarker = marker
        marker?.showInfoWindow()
    }

    /**
     * Wipes the order's drawing: address views and markers, polylines, drivers, path dots,
     * floating labels and polygons. It sets mapState to 2 but leaves nearby cars and the selected
     * marker in place.
     */
    fun clearMapState() {
        removeMarkerView("view_id_departure")
        removeMarkerView("view_id_destination")
        removeMarkerView("view_id_stop")
        clearPolylines()
        clearPolylines()
        clearDriverMarkers()
        clearPathPoints()
        mapState = 2
        removeAddressInfoViews()
        clearPolygons()
        clearAddressMarkers()
    }

    /**
     * Setting the fields to null makes the next showDepartureAndDestinationInfo inflate fresh
     * labels, and makes isOrderShown return false.
     */
    fun removeAddressInfoViews() {
        startInfoView?.let {
            getMapContainer().removeView(it)
            setStartInfoView(null)
        }
        endInfoView?.let {
            getMapContainer().removeView(it)
            setEndInfoView(null)
        }
    }

    /**
     * Moves and rotates an existing driver marker. A null bean, or a driver with no marker, is
     * ignored.
     */
    fun updateCarPosition(bean: CarPosBean?) {
        if (bean != null) {
            val marker = driverMarkers[bean.driver_id.toString()]
            if (marker != null) {
                if (marker is com.google.android.gms.maps.model.Marker) {
                    marker.position = LatLng(bean.latitude, bean.longitude)
                    marker.rotation = bean.direction.toFloat()
                } else if (marker is Marker) {
                    val point = Point.fromLngLat(bean.longitude, bean.latitude)
                    marker.pointAnnotation.point = point
                    marker.pointAnnotation.iconRotate = bean.direction
                    getMarkerManager().pointAnnotationManager.update(marker.pointAnnotation)
                }
            }
        }
    }

    /**
     * A driver with no marker goes through addCarMarker. Otherwise a Google Marker is moved here
     * and in the base view registry, a Mapbox Marker gets its point without rotation, and a
     * GoogleMarkerView is moved. Any other marker type is left as it is.
     */
    fun updateDriverMarkers(drivers: List<DriversBean>) {
        for (driver in drivers) {
            val marker = driverMarkers[driver.driver_id.toString()]
            if (marker == null) {
                addCarMarker(driver)
                continue
            }
            if (marker is com.google.android.gms.maps.model.Marker) {
                marker.position = LatLng(driver.position_latitude, driver.position_longitude)
                updateMarkerPosition(driver.driver_id.toString(), driver.position_latitude, driver.position_longitude)
                continue
            }
            if (marker is Marker) {
                val point = Point.fromLngLat(driver.position_longitude, driver.position_latitude)
                marker.pointAnnotation.point = point
                getMarkerManager().pointAnnotationManager.update(marker.pointAnnotation)
                continue
            }
            if (marker is GoogleMarkerView) {
                marker.updatePosition(LatLng(driver.position_latitude, driver.position_longitude))
            }
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread. An empty duration
     * leaves the text as it is.
     */
    @Subscribe
    fun onEDTChange(event: EDTChangeEvent) {
        if (!TextUtils.isEmpty(event.duration)) {
            durationView?.text = String.format(getString(R.string.min, event.duration))
        }
    }

    /**
     * Untagged Mapbox camera animations count as programmatic moves, so byGesture is false. Tagged
     * ones are ignored.
     */
    override fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, tag: String?) {
        super.onAnimatorStarting(type, animator, tag)
        if (tag == null) mapboxMoveListener?.onMoveBegin(false)
    }

    override fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, tag: String?) {
        super.onAnimatorEnding(type, animator, tag)
        if (tag == null) {
            mapboxMoveListener?.onMoveEnd(false)
        }
    }

    /**
     * A finger pan counts as a camera move. The listener gets the default byGesture value, true.
     */
    override fun onMoveEnd(detector: MoveGestureDetector) {
        super.onMoveEnd(detector)
        cameraMoved = true
        mapboxMoveListener?.onMoveEnd()
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        super.onMoveBegin(detector)
        mapboxMoveListener?.onMoveBegin()
    }

    /**
     * Mapbox path: once the base reports the map ready, the initialized flag is set to false and
     * the host is told the map is ready.
     */
    override fun onMapLoaded(eventData: MapLoadedEventData) {
        super.onMapLoaded(eventData)
        if (isMapReady()) {
            setInitialized(false)
            mapReadyListener?.onReady()
        }
    }

    /**
     * Only untagged Mapbox animations trigger the cancel callback, matching onAnimatorStarting.
     */
    override fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, owner: String?) {
        super.onAnimatorCancelling(type, animator, owner)
        if (owner == null) moveCancelListener?.invoke()
    }

    /**
     * Attaches a cancel listener that was registered before the Google map existed, then tells the
     * host the map is ready.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        moveCancelListener?.let { googleMap.setOnCameraMoveCanceledListener { it() } }
        mapReadyListener?.onReady()
    }

    /**
     * Google only. The first call walks the map view's children (child 0, then its child 1, then
     * that one's child 0) and keeps the ImageView it finds. Each call keeps it hidden and pins its
     * y above the bottom: with height 1600, view height 60 and 20 px, y becomes 1520.
     */
    open fun positionAddressInfo(mapContainerHeight: Float) {
        if (isGoogleMap()) {
            if (addressInfoView == null) {
                val markerWindows = googleMapView.getChildAt(0)
                if (markerWindows != null && markerWindows is ViewGroup) {
                    val markerWindowsContent = markerWindows.getChildAt(1)
                    if (markerWindowsContent != null && markerWindowsContent is ViewGroup) {
                        val imageView = markerWindowsContent.getChildAt(0)
                        if (imageView != null && imageView is ImageView) {
                            addressInfoView = imageView
                            addressInfoView?.gone()
                            imageView.setLeftMargin(intDimenToPx(10))
                        }
                    }
                }
            }
            addressInfoView?.let {
                addressInfoView?.gone()
                val y = mapContainerHeight - it.height - intDimenToPx(10)
                if (it.y != y) {
                    it.y = y
                }
            }
        }
    }

    /**
     * The defaults mark gesture moves. The Mapbox animator callbacks pass false for programmatic
     * moves.
     */
    interface OnMapboxMoveListener {
        fun onMoveEnd(byGesture: Boolean = true)

        fun onMoveBegin(byGesture: Boolean = true)
    }

    /**
     * Implemented by the host to react to a tap on a driver's avatar bubble.
     */
    interface OnDriverInfoClick {
        fun onDriverInfoClick(view: View, driver: DriversBean)
    }

    companion object {
        fun newInstance(): HomeMapFragment {
            return HomeMapFragment()
        }
    }
}
