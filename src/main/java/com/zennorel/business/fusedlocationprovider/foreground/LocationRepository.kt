/*
 * Wraps the fused location client as a process-wide singleton. startLocationUpdates registers one
 * callback for high-accuracy updates on the main looper, and each result is stored in locationFlow
 * and posted to LocationEvent. stopLocationUpdates unregisters that same callback, so start and
 * stop must run on the one instance that getOrCreate returns.
 */
package com.zennorel.business.fusedlocationprovider.foreground

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper

import com.zennorel.business.manager.LocationEvent
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocationRepository(private val context: Context) {

  private val locationClient = LocationServices.getFusedLocationProviderClient(context)

  private val callback = Callback()

  private val requestingState = MutableStateFlow(false)
  private val requestingFlow = requestingState.asStateFlow()

  private val locationState = MutableStateFlow<Location?>(null)
  val locationFlow = locationState.asStateFlow()

  @SuppressLint("MissingPermission")
  fun startLocationUpdates() {
    val locationRequest = LocationRequest.create()
      .apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = TimeUnit.SECONDS.toMillis(5)
        // Converting milliseconds to milliseconds leaves the value unchanged, so updates may come
        // every 3100 ms, against the regular 5000 ms interval.
        fastestInterval = TimeUnit.MILLISECONDS.toMillis(3100)
      }
    locationClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
    requestingState.value = true
  }

  fun stopLocationUpdates() {
    locationClient.removeLocationUpdates(callback)
    requestingState.value = false
    // Resetting to null means collectors of locationFlow see no location after a stop rather than
    // the last old fix.
    locationState.value = null
  }

  private inner class Callback : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
      locationState.value = result.lastLocation
      LocationEvent.post(result.lastLocation)

      LogUtils.e("ForegroundLocationService", "${result.lastLocation?.longitude} ${result.lastLocation?.latitude}")
    }
  }

  companion object {
    @Volatile
    private var instance: LocationRepository? = null

    /**
     * Double-checked locking: the volatile read skips the lock once set, and only the first
     * caller's context is kept for the instance's lifetime.
     */
    fun getOrCreate(context: Context): LocationRepository {
      return instance ?: synchronized(this) {
        instance ?: LocationRepository(context).also { instance = it }
      }
    }
  }
}
