/*
 * Handles incoming push messages and token refreshes. A data payload with both "data" and
 * "notification" keys goes through these steps in order: the "action" field picks the unread
 * counter update, a changed "order_version" posts an order sync event, a system notification is
 * shown, and the raw "data" string is rebroadcast locally as "action_push_data". A non-empty new
 * token is rebroadcast as "action_new_token". The companion fields set the notification target,
 * icons and notify mode for the whole process, and are shared by every instance of the service.
 */
package com.zennorel.passenger.service

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.manager.BaseFirebaseMessagingService
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.home.IntentActivity
import com.zennorel.passenger.ui.order.ChatActivity
import com.zennorel.push.util.NotificationHelper
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 *
 * @desc FirebaseMessaging 服务
 */
class MyFirebaseMessagingService : BaseFirebaseMessagingService() {
    /**
     * Any exception, such as malformed JSON, a missing "action" or a missing title or body, is
     * caught and printed. When that happens, the remaining steps for that message are skipped,
     * including the local broadcast.
     */
    private fun handlePushData(data: Map<String, String>) {
        try {
            if (data.containsKey("data") && data.containsKey("notification")) {
                Log.d(logTag, "notification data  $data")
                val jsonObject = JSONObject(data["data"])
                // getString throws when "action" is absent, so such a message gets no counter
                // update, sync check, notification or broadcast.
                when (jsonObject.getString("action")) {
                    "dispatch_success_real",
                    "dispatch_success_real_upgrade",
                    "received_passenger" -> {
                    }
                    "finish_order" -> {
                    }
                    "im" -> {
                        // For "im" messages, the counter is bumped only when neither ChatActivity
                        // nor NoticeMainActivity is found in ActivityStack.
                        if (!(ActivityStack.getInstance().findActivity(ChatActivity::class.java) != null || ActivityStack.getInstance().findActivity(
                                        NoticeMainActivity::class.java
                                ) != null)
                        ) {
                            ServiceCityManager.instanceLazy.updateUnreadCount(2, 0, 1)
                        }
                    }
                    else -> {
                        // Every action not listed above bumps the counter with first argument 1,
                        // while the dispatch, received and finish actions change no counter.
                        ServiceCityManager.instanceLazy.updateUnreadCount(1, 0, 1)
                    }
                }
                // 如果检查到乘客端的订单版本与后台最新的版本不一致时，需要通知乘客端同步订单列表
                val orderVersion: String = jsonObject.optString("order_version")
                LogUtils.e("charco", "order_version = $orderVersion")
                // optString yields "" when the field is missing. For example, starting from "", a
                // message with "5" posts a sync and stores "5". A second "5" posts nothing. A
                // later message with no version differs from "5", so it posts a sync and stores ""
                // again.
                if (lastOrderVersion != orderVersion) {
                    lastOrderVersion = orderVersion
                    LogUtils.d("charco", "order_version不一致，需要同步订单")
                    FirebaseSyncOrderEvent.postFirebaseSyncOrderEvent()
                }
                val mType = jsonObject.opt("type")

                // opt returns any JSON value, and only a value equal to the string "notice"
                // matches. Because alwaysNotify starts as true, every valid message shows a
                // notification until setAlwaysNotify(false) is called.
                if (alwaysNotify || mType == "notice") {
                    var extraData = JSONObject(data["notification"])
                    // With no configured target, IntentActivity opens. CLEAR_TOP brings an
                    // existing instance of the target forward, dropping the activities above it.
                    val intent = Intent(this, targetActivity ?: IntentActivity::class.java).apply {
                        putExtra("EXTRA_DATA", jsonObject.toString())
                        putExtra("NOTIFICATION_EXTRA_DATA", extraData.toString())
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    val notificationHelper = NotificationHelper(applicationContext).apply {
                        setContentIntent(intent)
                        setLargeIcon(notificationIcon ?: R.mipmap.ic_launcher)
                        setSmallIcon(notificationOverrideIcon ?: R.mipmap.ic_launcher)
                        setChannelId("1")
                        // getString throws when "title" or "body" is missing in the notification
                        // JSON, so the catch block takes over before show() and before the
                        // broadcast.
                        setContentTitle(extraData.getString("title"))
                        setContentText(extraData.getString("body"))
                    }
                    notificationHelper.show()
                }
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_push_data").apply {
                    putExtra("extra_push_data", data["data"])
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(logTag, "From: ${remoteMessage.from}")
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(logTag, "Message data payload: ${remoteMessage.data}")
            handlePushData(remoteMessage.data)
        }
        remoteMessage.notification
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(logTag, "newToken: $token")
        // An empty token is logged but not broadcast.
        if (!TextUtils.isEmpty(token)) {
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_new_token").apply {
                putExtra("extra_new_token", token)
            })
        }
    }

    companion object {
        /**
         * These companion fields are process-wide, so configure or a setter affects all later
         * messages.
         */
        private var targetActivity: Class<Activity>? = null
        private var notificationIcon: Int? = null
        private var notificationOverrideIcon: Int? = null
        private var alwaysNotify: Boolean = true
        /**
         * This holds the last order version seen during this process only; it restarts as ""
         * whenever the process is recreated.
         */
        private var lastOrderVersion: String = ""
        private val logTag = "MyFirebaseMsgService"

        /**
         * 配置通知点击后打开的Activity及通知图标
         *
         * @param targetActivity 如果不设置默认为IntentActivity
         */
        fun configure(targetActivity: Class<Activity>, icon: Int, overrideIcon: Int) {
            // configure always sets non-null values; passing null to the single setters restores
            // the IntentActivity and launcher icon fallbacks.
            setTargetActivity(targetActivity)
            setNotificationIcon(icon)
            setNotificationOverrideIcon(overrideIcon)
        }

        fun setAlwaysNotify(alwaysNotify: Boolean){
            this.alwaysNotify = alwaysNotify
        }

        fun setNotificationIcon(notificationIcon: Int?) {
            MyFirebaseMessagingService.notificationIcon = notificationIcon
        }

        fun setNotificationOverrideIcon(overrideIcon: Int?) {
            MyFirebaseMessagingService.notificationOverrideIcon = overrideIcon
        }

        fun setTargetActivity(targetActivity: Class<Activity>?) {
            MyFirebaseMessagingService.targetActivity = targetActivity
        }
    }
}
