/*
 * Singleton that turns messages from an OkSocket connection into app events and keeps the sync
 * state they need. The adapter receives every socket callback. Read responses are decoded as UTF-8
 * JSON and routed by their action field into the chat cache, into EventBus events, or into
 * order-version bookkeeping. A successful connection sends a greeting and starts the heartbeat,
 * while failures and disconnections raise state events only when offline and in the foreground.
 * orderVersion is shared between the heartbeat check and sync_orders replies, and disconnect()
 * tears down the connection and the adapter registration.
 */
package com.zennorel.business.manager

import android.content.Context
import android.util.Log
import com.zennorel.business.api.model.sokcet.AckBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.DefaultPulseBean
import com.zennorel.business.api.model.sokcet.HeartBeatBean
import com.zennorel.business.api.model.sokcet.HeartPulseBean
import com.zennorel.business.api.model.sokcet.event.ChatListEvent
import com.zennorel.business.api.model.sokcet.event.ChatReadEvent
import com.zennorel.business.api.model.sokcet.event.DriverOffLineEvent
import com.zennorel.business.api.model.sokcet.event.ImAskEvent
import com.zennorel.business.api.model.sokcet.event.SocketDataEvent
import com.zennorel.business.api.model.sokcet.event.SocketStateEvent
import com.zennorel.business.api.model.sokcet.event.SyncOrderEvent
import com.zennorel.business.im.impl.MessagesCache
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.util.GsonUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.xuhao.android.common.basic.bean.OriginalData
import com.xuhao.android.common.interfacies.client.msg.ISendable
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager
import java.nio.charset.Charset
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SocketManager private constructor(){

    companion object {
        /**
         * Lazily delegates to Holder, so the single instance is created on first access; lazy's
         * default mode synchronizes that first read.
         */
        val instance: SocketManager by lazy { Holder.socketManager }
    }

    private object Holder {
        val socketManager = SocketManager()
    }

    /**
     * Gates the driver-offline event in heartbeat handling; starts true.
     */
    private var online: Boolean = true
    /**
     * Null at start and after disconnect(); every use below goes through ?. so calls become no-ops
     * once it is cleared.
     */
    var connectionManager: IConnectionManager? = null
        private set
    /**
     * Last order version the client knows: heartbeats compare against it, and in this class only a
     * sync_orders reply updates it.
     */
    var orderVersion: Long = 0
    var lastTimestamp: Long = 0
        set(value) {
            field = value
            val currentTimeMillis = System.currentTimeMillis()
            val timeMillis = currentTimeMillis / 1000
        }

    private val adapter = object : SocketActionAdapter() {
        // Any parse failure, such as a missing key or a non-JSON body, is caught below and only
        // printed, so a bad message is dropped without closing the connection.
        override fun onSocketReadResponse(context: Context, info: ConnectionInfo, act: String, data: OriginalData) {
            super.onSocketReadResponse(context, info, act, data)
            val readStr = String(data.bodyBytes, Charset.forName("UTF-8"))
            try {
                val json = JSONObject(readStr)
                // Only the first message's timestamp is kept; later messages do not move it while
                // it is non-zero.
                if (lastTimestamp == 0L) {
                    lastTimestamp = json.getLong("timestamp")
                }

                LogUtils.d("OkSocket", "onSocketReadResponse" + json)
                val action = json.getString("action")
                when (action) {
                    "heartbeat" -> {
                        // A missing order_version throws and aborts the whole branch, including
                        // the pulse feed. If orderVersion is 0 and a heartbeat carries 5, a sync
                        // is requested with 0, the client's own version, not the server's.
                        val versionJson = json.getLong("order_version")
                        if (versionJson != orderVersion) {
                            //订单版本不一致,需要同步
                            Log.d("charco", "order_version不一致，需要同步订单")
                            SyncOrderEvent.send(orderVersion)
                        }

                        // data holds a nested JSON string that carries work_status.
                        val workStatus = json.getString("data")
                        val heartBeat =
                            GsonUtil.fromJson(workStatus, HeartBeatBean::class.java)
                        if (heartBeat != null) {
                            Log.d("whykey", "work_status==" + heartBeat.work_status)
                            // work_status为0时表示不在线
                            if (heartBeat.work_status == 0 && online) {
                                DriverOffLineEvent.post()
                            }
                        }
                        
                        // Tells the pulse manager a heartbeat reply arrived; reached only when
                        // every earlier step in this branch succeeded.
                        connectionManager?.pulseManager?.feed()
                    }
                    "chat" -> {
                        val data = json.getString("data")
                        val chatBean =
                            GsonUtil.fromJson(data, ChatBean::class.java)
                        // Environment 0 maps to cache 1; every other value, including unknown ones,
                        // maps to cache 2.
                        var messagesCache = if (ApiManager.environment == 0) {
                            MessagesCache.getInstance(1)
                        } else {
                            MessagesCache.getInstance(2)
                        }
                        // Chat messages reach listeners through the cache; no EventBus event is
                        // posted here.
                        messagesCache.addChatMessage(chatBean)
                    }
                    "ack" -> {
                        val data = json.getString("data")
                        val chatBean =
                            GsonUtil.fromJson(data, AckBean::class.java)
                        EventBus.getDefault().post(ImAskEvent(chatBean))
                    }
                    "sync_chat" -> {
                        val data = json.getString("data")
                        val chatBean =
                            GsonUtil.fromJsonToList(data, ChatBean::class.java)
                        // A null or empty list posts nothing.
                        if (chatBean != null && !chatBean.isEmpty()) {
                            EventBus.getDefault().post(ChatListEvent(chatBean))
                        }
                    }
                    "read_chat" -> {
                        val data = json.getString("data")
                        val chatBean =
                            GsonUtil.fromJson(data, ChatReadEvent.ChatReadBean::class.java)
                        EventBus.getDefault().post(ChatReadEvent(chatBean))
                    }
                    else -> {
                        // Stores the server's version so the next heartbeat compares against it,
                        // then still falls through to the generic event below.
                        if (action == "sync_orders") {
                            val versionJson = json.getLong("order_version")
                            orderVersion = versionJson
                        }
                        // Every other action becomes a SocketDataEvent; all five keys are
                        // required, so one missing key throws and nothing is posted.
                        val socketDataEvent = SocketDataEvent()
                        socketDataEvent.action = json.getString("action")
                        socketDataEvent.code = json.getInt("code")
                        socketDataEvent.msg = json.getString("msg")
                        socketDataEvent.data = json.getString("data")
                        socketDataEvent.timestamp = json.getLong("timestamp")
                        // Code 4001 is rewritten to a logout action and 10000 to server
                        // maintenance. Both disconnect before the event is posted, so listeners
                        // receive it with connectionManager already null.
                        if (socketDataEvent.code == 4001) {
                            socketDataEvent.action = "logout"
                            disconnect()
                        }
                        if (socketDataEvent.code == 10000) {
                            socketDataEvent.action = "action_server_maintenance"
                            disconnect()
                        }
                        EventBus.getDefault().post(socketDataEvent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after the try block, so the raw text is logged for failed messages too.
            LogUtils.d("OkSocket", "服务器消息 ＝ $readStr")
        }

        // Clean and error disconnections differ only in the log line.
        override fun onSocketDisconnection(context: Context, info: ConnectionInfo, act: String, e: Exception?) {
            if (e != null) {
                LogUtils.d("OkSocket", "异常断开:" + e.message)
            } else {
                LogUtils.d("OkSocket", "正常断开")
            }
            val anyNetworkAvailable = NetworkUtils.isConnected()
            // State 4 is posted only when no network is connected and the app is in the
            // foreground; with a network up, the event is suppressed.
            if (!anyNetworkAvailable && AwesomeQlyApplication.getInstance().isInForeground) {
                EventBus.getDefault().post(SocketStateEvent(4))
            } else {
                LogUtils.d("OkSocket", "网络正常,不发送断开广播")
            }
        }

        override fun onSocketConnectionSuccess(context: Context, info: ConnectionInfo, act: String) {
            EventBus.getDefault().post(SocketStateEvent(2))
            // Posts state 2 and sends the greeting, then installs the heartbeat payload before
            // pulse() so the pulse loop sends that payload.
            connectionManager?.send(DefaultPulseBean(ActionUtil.buildSayHiAction()))
            //设置心跳包数据并启动心跳
            val pulseManager = connectionManager?.pulseManager
            pulseManager?.setPulseSendable(HeartPulseBean(ActionUtil.buildHeartbeatAction()))
            pulseManager?.pulse()
        }

        override fun onSocketConnectionFailed(context: Context, info: ConnectionInfo, act: String, e: Exception) {
            LogUtils.d("OkSocket", "连接失败")
            val anyNetworkAvailable = NetworkUtils.isConnected()
            // Same rule as for disconnection, but posting state 3.
            if (!anyNetworkAvailable && AwesomeQlyApplication.getInstance().isInForeground) {
                EventBus.getDefault().post(SocketStateEvent(3))
            } else {
                LogUtils.d("OkSocket", "网络正常,不发送连接失败广播")
            }

        }

        override fun onSocketWriteResponse(context: Context, info: ConnectionInfo, act: String, data: ISendable) {
            val readStr = String(data.parse(), Charset.forName("utf-8"))
        }

        override fun onPulseSend(context: Context, info: ConnectionInfo, data: IPulseSendable) {
        }
    }

    //断开连接并注销回调
    fun disconnect() {
        // Does nothing when there is no connection.
        connectionManager?.let {
            it.disconnect()
            // Unregistering stops this adapter receiving further callbacks from the old manager.
            // Clearing the field afterwards makes repeat calls, and the ?. uses above, no-ops.
            connectionManager?.unRegisterReceiver(adapter)
            connectionManager = null
        }
    }


}
