// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

fun interface OnIndicatorBearingChangedListener {
    fun onIndicatorBearingChanged(bearing: Double)
}

/** Settings of the location component. */
class LocationComponentSettings {
    var enabled: Boolean = false
    /**
     * Only stored: nothing in this stub reads the puck or draws one, while the Mapbox plugin
     * renders the puck on the map.
     */
    var locationPuck: LocationPuck = LocationPuck2D()
}

/**
 * Shows the user's location: while enabled it follows the device's GPS and network providers
 * (location permission is needed) and reports each position and bearing to the listeners.
 */
class LocationComponentPlugin internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val settings = LocationComponentSettings()
    private val positionListeners = mutableListOf<OnIndicatorPositionChangedListener>()
    private val bearingListeners = mutableListOf<OnIndicatorBearingChangedListener>()
    private var updating = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) = report(location)

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    var enabled: Boolean
        get() = settings.enabled
        set(value) {
            settings.enabled = value
            applyEnabled()
        }

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
        applyEnabled()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
    }

    fun addOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.add(listener)
    }

    fun removeOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.remove(listener)
    }

    private fun applyEnabled() {
        if (settings.enabled) startUpdates() else stopUpdates()
    }

    private fun startUpdates() {
        val manager = locationManager ?: return
        if (updating) return
        try {
            var last: Location? = null
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (!manager.allProviders.contains(provider)) continue
                // This asks the platform GPS and network providers directly, once a second. The
                // Mapbox plugin's default provider goes through a Mapbox location engine instead.
                manager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper())
                updating = true
                val known = manager.getLastKnownLocation(provider)
                if (known != null && (last == null || known.time > last.time)) last = known
            }
            last?.let { report(it) }
        } catch (e: SecurityException) {
            // No location permission: the component stays without a position.
            stopUpdates()
        }
    }

    internal fun stopUpdates() {
        if (updating) {
            locationManager?.removeUpdates(locationListener)
            updating = false
        }
    }

    /**
     * Each fix is reported once, as it arrives. The Mapbox plugin instead reports the animated
     * puck position as it moves frame by frame.
     */
    private fun report(location: Location) {
        val point = Point.fromLngLat(location.longitude, location.latitude)
        positionListeners.toList().forEach { it.onIndicatorPositionChanged(point) }
        if (location.hasBearing()) {
            val bearing = location.bearing.toDouble()
            bearingListeners.toList().forEach { it.onIndicatorBearingChanged(bearing) }
        }
    }
}

/** The location component of this map view. */
val MapView.location: LocationComponentPlugin
    get() = locationPlugin
