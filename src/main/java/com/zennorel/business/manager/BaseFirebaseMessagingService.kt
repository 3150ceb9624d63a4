/*
 * Handles Firebase push callbacks. Each non-empty refreshed token is posted as an event. Payloads
 * whose JSON carries action "im" become chat messages stored in a message cache.
 */
package com.zennorel.business.manager

import android.text.TextUtils
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.im.impl.MessagesCache
import com.zennorel.business.ui.event.FirebaseTokenEvent
import com.zennorel.core.util.GsonUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

open class BaseFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (!TextUtils.isEmpty(token)) FirebaseTokenEvent.post(token)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        // Only payloads with a "data" entry are handled. Its value is parsed as a JSON object, and
        // any action other than "im" is ignored.
        if (data.containsKey("data")) {
            val jsonObject = JSONObject(data["data"])
            val action = jsonObject.optString("action")
            if (action == "im") {
                //是聊天消息
                try {
                    // Cache instance 1 is used in the default environment (0) and instance 2 in
                    // any other. A failure turning the JSON into a ChatBean is caught and only
                    // printed.
                    MessagesCache.getInstance(if (ApiManager.environment == 0) 1 else 2)
                        .addChatMessage(
                            GsonUtil.fromJson(
                                jsonObject.toString(),
                                ChatBean::class.java
                            )
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
