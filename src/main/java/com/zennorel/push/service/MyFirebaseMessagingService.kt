/*
 * Receives Firebase Cloud Messaging callbacks. onNewToken broadcasts each non-empty token locally.
 * onMessageReceived passes data payloads to handleDataMessage. That method can build a
 * notification whose tap opens the configured activity or NotifyActivity, then rebroadcasts the
 * "data" string. The companion fields set the target activity, the icons and whether notifications
 * are shown, and handleDataMessage reads them on every message.
 */
package com.zennorel.push.service

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zennorel.push.NotifyActivity
import com.zennorel.push.R
import com.zennorel.push.util.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        /**
         * When null, the notification opens NotifyActivity instead.
         */
        private var notificationActivity: Class<Activity>? = null
        /**
         * When null, the launcher icon is used; the same applies to largeIcon.
         */
        private var smallIcon: Int? = null
        private var largeIcon: Int? = null
        /**
         * When false, no notification is shown, but the data is still broadcast.
         */
        private var notificationEnabled = true
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: ${remoteMessage.data}")

            val data = remoteMessage.data
            handleDataMessage(data)
        }
        remoteMessage.notification
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Log.d(TAG, "newToken: $newToken")
        // Empty tokens are not broadcast.
        if (!TextUtils.isEmpty(newToken)) {
            // Only receivers registered with LocalBroadcastManager in this process for this action
            // get the token.
            val intent = Intent("action_new_token")
            intent.putExtra("extra_new_token", newToken)
            val manager = LocalBroadcastManager.getInstance(this.applicationContext)
            manager.sendBroadcast(intent)
        }
    }

    /**
     * Expects "data" and "notification" entries, both JSON strings; shows a notification
     * and forwards the data as a local broadcast.
     */
    private fun handleDataMessage(data: Map<String, String>) {
        // Messages lacking either key produce neither a notification nor a broadcast.
        if (data.containsKey("data") && data.containsKey("notification")) {
            Log.d(TAG, "notification data  $data")
            if (notificationEnabled) {
                // The JSONObject constructor throws on malformed text, and getString below throws
                // if "title" or "body" is missing. In either case the broadcast further down is
                // skipped.
                val notification = JSONObject(data["notification"])
                val targetActivity = notificationActivity ?: NotifyActivity::class.java
                val intent = Intent(this, targetActivity).apply {
                    putExtra("EXTRA_DATA", data["data"])
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                // A new_order action only adds a log line; the notification is built the same way.
                if ("new_order" == JSONObject(data["data"]).optString("action")) {
                    Log.d(TAG, "pushdev  notification   new_order, 添加声音可好?")
                }
                val notificationHelper = NotificationHelper(applicationContext)
                notificationHelper.setContentIntent(intent)
                notificationHelper.setLargeIcon(largeIcon ?: R.mipmap.ic_launcher)
                notificationHelper.setSmallIcon(smallIcon ?: R.mipmap.ic_launcher)

                // Every push uses the fixed channel id "1".
                notificationHelper.setChannelId("1")
                notificationHelper.setContentTitle(notification.getString("title"))
                notificationHelper.setContentText(notification.getString("body"))
                notificationHelper.show()
            }
            // This broadcast is sent whether or not a notification was shown.
            val intent = Intent("action_push_data")
            intent.putExtra("extra_push_data", data["data"])
            val manager = LocalBroadcastManager.getInstance(this.applicationContext)
            manager.sendBroadcast(intent)
        }
    }
}
