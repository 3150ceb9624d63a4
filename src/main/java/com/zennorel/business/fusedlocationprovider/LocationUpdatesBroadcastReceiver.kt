/*
 * Receives broadcast location updates and acts only on intents that carry the process-updates
 * action. It logs when location availability has dropped and forwards the newest location of each
 * batch to LocationEvent; a missing or empty batch posts nothing.
 */
package com.zennorel.business.fusedlocationprovider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.zennorel.business.manager.LocationEvent
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {

  companion object {
    private const val ACTION_PROCESS_UPDATES =
      "com.zennorel.business.fusedlocationprovider.action" + ".PROCESS_UPDATES"
  }

  override fun onReceive(context: Context, intent: Intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
    Log.d("LocationHelper", "onReceive() context:$context, intent:$intent")

    // Intents with any other action are ignored; the string must match the action that
    // MyLocationManager sets on its PendingIntent.
    if (ACTION_PROCESS_UPDATES == intent.action) {

      val availability = LocationAvailability.extractLocationAvailability(intent)
      if (availability != null) {
        if (!availability.isLocationAvailable) {
          Log.d("LocationHelper", "Location services are no longer available!")
        }
      }

      val result = LocationResult.extractResult(intent)
      if (result != null) {
        if (result.locations.isNotEmpty()) {

          Log.e("LocationHelper", "Location services are available ${result.locations.last()}")
          // Only the last entry is posted, so when three locations arrive in one batch, the first
          // two are dropped.
          LocationEvent.post(result.locations.last())
        }
      }
    }
  }
}
