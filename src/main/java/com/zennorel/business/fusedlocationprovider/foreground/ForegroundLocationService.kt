package com.zennorel.business.fusedlocationprovider.foreground

import android.content.Intent

import androidx.lifecycle.LifecycleService

import com.zennorel.business.fusedlocationprovider.hasPermission

class ForegroundLocationService : LifecycleService() {

  private var started = false

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int,
  ): Int {
    super.onStartCommand(intent, flags, startId)
    // A stop request stops updates but does not end the service, and falls through to the start
    // check below.
    if (intent?.action == ACTION_STOP_UPDATES) {
      stopLocationUpdates()
    }
    // Updates start at most once per service instance, however many start commands arrive.
    if (!started) {
      started = true
      if (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
        LocationRepository.getOrCreate(this).startLocationUpdates()
      }
    }
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY
  }

  override fun onDestroy() {
    stopLocationUpdates()
    super.onDestroy()
  }

  fun stopLocationUpdates() {
    LocationRepository.getOrCreate(this).stopLocationUpdates()
  }

  private companion object {
    const val ACTION_STOP_UPDATES = "com.zennorel.passenger.ACTION_STOP_UPDATES"
  }
}
