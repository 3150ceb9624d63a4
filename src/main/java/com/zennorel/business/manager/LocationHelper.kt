/*
 * Tracks the device location through one of two paths and offers map-related helpers.
 * startLocationTracking either starts ForegroundLocationService, whose readings
 * getLastKnownLocation later reads from LocationRepository, or connects a LOST client. That
 * client's onConnected callback subscribes this singleton to one-second high-accuracy updates and
 * posts each fix through LocationEvent. Until the first fix arrives, a 10-second RxJava timer
 * keeps tearing down and reconnecting the client, and the first onLocationChanged stores the fix
 * and cancels that timer. disconnectClient ends both paths, and the remaining methods decode
 * encoded polylines, compute haversine distances and prompt the user when system location
 * providers are off.
 */
package com.zennorel.business.manager

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.zennorel.business.R
import com.zennorel.business.fusedlocationprovider.foreground.ForegroundLocationService
import com.zennorel.business.fusedlocationprovider.foreground.LocationRepository
import com.zennorel.business.util.GoogleUtil
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.util.SaveUtil
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.maps.model.LatLng
import com.mapzen.android.lost.api.LocationListener
import com.mapzen.android.lost.api.LocationRequest
import com.mapzen.android.lost.api.LocationServices
import com.mapzen.android.lost.api.LostApiClient
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A single shared instance is reached through the companion `instance`; it registers itself as
 * both connection callback and location listener, so every client it builds reports back here.
 */
class LocationHelper private constructor() : LostApiClient.ConnectionCallbacks, LocationListener {
    /**
     * Set only by onLocationChanged and never cleared, so once any fix has arrived the 10-second
     * retry no longer reconnects, even after disconnectClient.
     */
    private var lastLocation: Location? = null
    /**
     * Handle of the pending 10-second retry timer; null when none is scheduled.
     */
    private var locationDisposable: Disposable? = null

    private object Holder {
        private val instance = LocationHelper()
        fun getInstance() = instance
    }

    private fun disposeTimer() {
        locationDisposable?.dispose()
        locationDisposable = null
    }

    /**
     * Any existing client is torn down first, which also stops ForegroundLocationService, so at
     * most one client is live; the retry timer is re-armed on every call, so connect and retry
     * form a loop that ends only when a fix arrives or the timer is disposed.
     */
    private fun connectClient() {
        if (this.apiClient != null) {
            disconnectClient()
        }
        apiClient = LostApiClient.Builder(UIUtil.getContext()).addConnectionCallbacks(this).build()
        apiClient?.connect()
        scheduleLocationCheck()
    }

    /**
     * Reconnects the client after 10 seconds if no location has arrived yet.
     */
    @SuppressLint("CheckResult")
    private fun scheduleLocationCheck() {
        // Cancels any previous timer so repeated connects never stack several retries.
        disposeTimer()
        LogUtils.d("LocationHelper", "locationEventCheck")
        // The empty error consumer keeps a timer error from reaching RxJava's global error
        // handler.
        locationDisposable = Observable.timer(
            10, TimeUnit.SECONDS
        ).subscribe({ if (lastLocation == null) connectClient() }) { }
    }

    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Location? {
        // The source depends on the active path: with a LOST client, that client's last fix;
        // otherwise the current value held by LocationRepository. Both branches require fine and
        // coarse permission together and return null otherwise.
        return if (apiClient != null) {
            if (ContextCompat.checkSelfPermission(
                    UIUtil.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    UIUtil.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Null when the client exists but has not finished connecting.
                if (apiClient?.isConnected() != false) {
                    LocationServices.FusedLocationApi.getLastLocation(apiClient)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    UIUtil.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    UIUtil.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                LocationRepository.getOrCreate(UIUtil.getContext()).locationFlow.value
            } else {
                null
            }
        }
    }

    /**
     * Check location is enabled by system settings
     */
    @SuppressLint("WrongConstant")
    fun checkLocationEnabled(
        activity: Activity?,
        onCancel: (() -> Unit)? = null
    ) {
        // Nothing is shown for a null activity, so onCancel is not invoked either.
        if (activity == null) {
            return
        }
        activity.getSystemService(Context.LOCATION_SERVICE)?.let {
            (it as LocationManager).apply {
                val gpsProviderEnable = isProviderEnabled(LocationManager.GPS_PROVIDER)
                val networkProviderEnable = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                LogUtils.d("devlog", "gpsProviderEnabled = $gpsProviderEnable")
                LogUtils.d("devlog", "networkProviderEnabled = $networkProviderEnable")

                // With neither provider on, a cancelable prompt appears whose cancel button runs
                // onCancel; confirm opens the system location settings.
                if ((gpsProviderEnable || networkProviderEnable).not()) {
                    activity.alertDialog {
                        setTitleRes(R.string.dialog_location_title_location_enable)
                        setMessageRes(R.string.dialog_location_content_location_enable)
                        negativeButtonRes(R.string.cancel) {
                            onCancel?.invoke()
                        }
                        positiveButton(activity.getString(R.string.dialog_location_confirm)) {
                            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                        show()
                    }
                } else if (gpsProviderEnable.not()) {
                    // With only the network provider on, a non-cancelable GPS prompt appears whose
                    // cancel button does not call onCancel; with GPS on, no dialog is shown at
                    // all.
                    activity.alertDialog {
                        setTitleRes(R.string.dialog_location_title_gps_enable)
                        setMessageRes(R.string.dialog_location_content_gps_enable)
                        negativeButtonRes(R.string.cancel)
                        positiveButton(activity.getString(R.string.dialog_location_confirm)) {
                            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                        setCancelable(false)
                        show()
                    }
                }
            }
        }
    }

    /**
     * Decode Google Map polyline to lat lng data set
     */
    fun decodePolyline(polyline: String): List<LatLng> {
        // Decodes Google's encoded polyline format: each point is two variable-length signed
        // deltas, latitude then longitude, added to running totals in units of 1e-5 degrees.
        val result = mutableListOf<LatLng>()
        var index = 0
        val limit = polyline.length
        var lat = 0
        var lng = 0
        while (index < limit) {
            var shift = 0
            var bit = 0
            var value = 0
            while (true) {
                // Each character minus 63 gives six bits: the low five are payload, placed
                // least-significant chunk first, and bit 0x20 means another chunk follows.
                bit = polyline[index].code - 63
                index++
                value = value or ((bit and 0x1f) shl shift)
                shift += 5
                if (bit < 0x20) {
                    break
                }
            }
            // Zigzag sign decoding: the low bit marks a negative value. Value 3 gives (3 shr
            // 1).inv() = -2, while value 4 gives 2.
            lat += if (value and 0x01 != 0) {
                (value shr 1).inv()
            } else {
                (value shr 1)
            }

            shift = 0
            bit = 0
            value = 0
            while (true) {
                bit = polyline[index].code - 63
                index++
                value = value or ((bit and 0x1f) shl shift)
                shift += 5
                if (bit < 0x20) {
                    break
                }
            }
            lng += if (value and 0x01 != 0) {
                (value shr 1).inv()
            } else {
                (value shr 1)
            }
            // Totals stay integers so deltas accumulate exactly; a running total of 3850000
            // becomes 38.5 degrees.
            result.add(LatLng((lat / 1E5), (lng / 1E5)))
        }
        return result
    }

    /**
     * Get distance meter by lat, lng
     */
    fun calculateDistance(
        originLatitude: Double,
        originLongitude: Double,
        distinctLatitude: Double,
        distinctLongitude: Double
    ): Int {
        // Haversine formula on a sphere of earthRadiusKm; absDeltaLat holds the longitude
        // difference.
        val lat1 = toRadians(originLatitude)
        val lat2 = toRadians(distinctLatitude)
        val absDeltaLat = toRadians(originLongitude) - toRadians(distinctLongitude)
        val formula = 2 * asin(
            sqrt(
                sin((lat1 - lat2) / 2).pow(2.0)
                        + cos(lat1) * cos(lat2) * sin(absDeltaLat / 2).pow(2.0)
            )
        )
        // The kilometre value is rounded to four decimals, then scaled to metres and truncated:
        // 1.23456 km becomes 1.2346, then 1234.6, then 1234.
        return (Math.round(formula * earthRadiusKm * 10000) / 10000.0).times(1000).toInt()
    }

    private fun toRadians(degree: Double) = (degree * PI) / 180

    fun isValidLatitude(latitude: Double): Boolean = !(latitude <= 0) && !(latitude > 90)

    fun isValidLongitude(longitude: Double): Boolean = !(longitude <= 0) && !(longitude > 180)

    /**
     * Non-null only while the LOST path is in use; getLastKnownLocation and startLocationTracking
     * branch on it.
     */
    private var apiClient: LostApiClient? = null

    /**
     * Earth radius of kilometer.
     */
    private val earthRadiusKm = 6378.137

    @SuppressLint("all")
    fun startLocationTracking(activity: Activity, checkEnabled: Boolean = true): Boolean {
        // The foreground service path is chosen when Google location is preferred or Play services
        // are present, unless the GOOGLE_MAP_DISABLED preference is set; that path returns true
        // even if the service already runs.
        if ((SaveUtil.isGoogleLocationPreferred() || GoogleUtil.isGooglePlayServicesAvailable(activity)) && SPUtils.getInstance().getBoolean(
                "GOOGLE_MAP_DISABLED",
                false
            ).not()
        ) {
            activity.startService(Intent(activity, ForegroundLocationService::class.java))
        } else {
            // LOST path: true means a new client was started, optionally followed by the provider
            // prompt; false means a client already exists and nothing changed.
            return if (apiClient == null) {
                connectClient()
                if (checkEnabled)
                    checkLocationEnabled(activity)
                true
            } else {
                false
            }
        }
        return true
    }

    /**
     * Called by the LOST client once connected; a null application context skips the update
     * request entirely.
     */
    override fun onConnected() {
        val context = UIUtil.getContext()
        context?.let { context ->
            val request = LocationRequest.create()
                .apply {
                    setInterval(1000)
                    setFastestInterval(1000)
                    setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                }
            // Either permission suffices here, but getLastKnownLocation needs both, so the
            // location posted right away can be null when only one is granted.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this)
                val location = getLastKnownLocation()
                LocationEvent.post(location)
            }
            return
        }
    }

    override fun onConnectionSuspended() {

    }

    /**
     * Null updates are ignored; a real fix is remembered, posted, and ends the retry loop.
     */
    override fun onLocationChanged(location: Location?) {
        location?.let {
            lastLocation = it
            lastLocation?.let { location ->
                LocationEvent.post(location)
                disposeTimer()
            }
        }
    }

    /**
     * Updates are removed only while connected, yet callbacks are unregistered and the field
     * cleared regardless, so the next startLocationTracking builds a fresh client.
     */
    fun disconnectClient() {
        with(apiClient) {
            if (this != null) {
                if (isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(this, this@LocationHelper)
                    disconnect()
                }
                unregisterConnectionCallbacks(this@LocationHelper)
            }
            apiClient = null
        }
        disposeTimer()
        // The foreground service is stopped as well, so this call ends tracking on both paths.
        UIUtil.getContext()
            .stopService(Intent(UIUtil.getContext(), ForegroundLocationService::class.java))
    }

    companion object {

        /**
         * The Holder's instance is created once, when Holder is first touched; the lazy delegate
         * defers that to the first read of `instance`.
         */
        private val lazyInstance = lazy { LocationHelper.Holder.getInstance() }

        val instance: LocationHelper by lazyInstance
    }
}
