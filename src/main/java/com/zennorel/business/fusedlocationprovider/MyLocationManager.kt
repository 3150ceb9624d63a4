/*
 * Builds, on first use, the broadcast PendingIntent that targets LocationUpdatesBroadcastReceiver
 * with the process-updates action, passing each step through analytics hooks.
 */
package com.zennorel.business.fusedlocationprovider

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class MyLocationManager {
  /**
   * The lazy intent below reads this lateinit field, so it must be assigned before that intent is
   * first accessed, or the access throws.
   */
  private lateinit var context: Context

  // Broadcast to LocationUpdatesBroadcastReceiver for each location update
  private val locationUpdatePendingIntent: PendingIntent by lazy {
    val intent = Intent(context, LocationUpdatesBroadcastReceiver::class.java)
    intent.action = ACTION_PROCESS_UPDATES
    val flags = PendingIntent.FLAG_UPDATE_CURRENT
    PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, flags)

    PendingIntent.getBroadcast(context, 0, intent, flags).also {
      PushAutoTrackHelper.hookPendingIntentGetBroadcast(it, context, 0, intent, flags)
    }
  }

  companion object {
    private const val ACTION_PROCESS_UPDATES =
      "com.zennorel.business.fusedlocationprovider.action" + ".PROCESS_UPDATES"
  }
}
