package com.zennorel.business.fusedlocationprovider.foreground

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService

import com.zennorel.business.R

import com.zennorel.business.fusedlocationprovider.hasPermission

class ForegroundLocationService : LifecycleService() {

  private var started = false

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int,
  ): Int {
    super.onStartCommand(intent, flags, startId)
    // A stop request stops updates but does not end the service, and skips the start
    // check below.
    if (intent?.action == ACTION_STOP_UPDATES) {
      stopLocationUpdates()
      started = false
      return START_STICKY
    }
    // Updates start at most once until the next stop request, however many start commands arrive.
    if (!started) {
      started = true
      if (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
        // In the foreground the system keeps the updates going while the app is in the background.
        startForeground(NOTIFICATION_ID, notification())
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

  /** The ongoing notification of a service in the foreground. */
  private fun notification(): Notification {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getSystemService(NotificationManager::class.java).createNotificationChannel(
        NotificationChannel(CHANNEL_ID, getString(R.string.getting_your_location), NotificationManager.IMPORTANCE_LOW))
    }
    return NotificationCompat.Builder(this, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_notification_small)
      .setContentTitle(getString(R.string.getting_your_location))
      .setOngoing(true)
      .build()
  }

  private companion object {
    const val ACTION_STOP_UPDATES = "com.zennorel.passenger.ACTION_STOP_UPDATES"
    const val CHANNEL_ID = "location"
    const val NOTIFICATION_ID = 35
  }
}
