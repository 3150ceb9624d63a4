/*
 * Keeps one app-wide WebSocket session built with Scarlet over OkHttp and turns its traffic into
 * EventBus posts and message-cache updates. connect builds a new Scarlet instance for each URL and
 * subscribes the text and event streams on the io scheduler. Only after that does it let the
 * lifecycle start, and closeSocket stops that lifecycle and disposes the streams. onSocketEvent
 * drives the timers: Connected sends the login action and starts the 30 s heartbeat and the 8 s
 * status sync, and WaitingToRetry schedules a full reconnect. Disconnected stops those timers, and
 * a connection failure stops the heartbeat. Incoming text goes through handleMessage, which tracks
 * the highest order_version and the server clock offset. Outgoing actions are built by ActionUtil
 * and sent through socketService, and they are skipped while no service has been created.
 */
package com.zennorel.business.manager.websocket

import com.zennorel.business.api.model.sokcet.AckBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.HeartBeatBean
import com.zennorel.business.api.model.sokcet.event.ChatListEvent
import com.zennorel.business.api.model.sokcet.event.ChatReadEvent
import com.zennorel.business.api.model.sokcet.event.DriverOffLineEvent
import com.zennorel.business.api.model.sokcet.event.ImAskEvent
import com.zennorel.business.api.model.sokcet.event.SocketDataEvent
import com.zennorel.business.api.model.sokcet.event.SocketStateEvent
import com.zennorel.business.api.model.sokcet.event.SyncOrderEvent
import com.zennorel.business.im.impl.MessagesCache
import com.zennorel.business.manager.ActionUtil
import com.zennorel.business.manager.ApiManager
import com.zennorel.core.util.GsonUtil
import com.blankj.utilcode.util.LogUtils
import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Message
import com.tinder.scarlet.MessageAdapter
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.retry.BackoffStrategy
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The private constructor leaves Holder.instance, reached through the companion's instance, as the
 * only object, so connection state, timers and orderVersion are shared by all callers.
 */
class WebSocketManager private constructor() {
    /**
     * Last URL passed to connect that started with "ws". closeSocket clears it, so a reconnect
     * timer firing after a close finds an empty URL and connect returns early.
     */
    var url = ""
        private set
    /**
     * Set by connect to the Scarlet proxy for IMSocketService. Every send method goes through it
     * with ?., so sends before the first connect do nothing, and closeSocket does not clear it.
     */
    var socketService: IMSocketService? = null
        private set

    //心跳计时器
    var lastHeartbeatTime: Long = 0
    /**
     * Each Disposable holds one Rx subscription. The start and schedule methods dispose the old
     * one before assigning a new one, so at most one timer of each kind runs.
     */
    private var reconnectDisposable: Disposable? = null
    private var heartbeatDisposable: Disposable? = null
    private var syncStatusDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null
    private var messageDisposable: Disposable? = null
    private var eventDisposable: Disposable? = null
    /**
     * serverTimestamp and localTimestamp together form the clock offset read by
     * getServerTimestamp. Both start at the current milliseconds until setServerTimestamp first
     * runs.
     */
    private var serverTimestamp = System.currentTimeMillis()
    private var localTimestamp = System.currentTimeMillis()

    /**
     * Starts at 4, SOCKET_STATE_DISCONNECTED. Only setConnectionState changes it, and sendChat
     * reads it.
     */
    private var connectionState = 4

    // The lifecycle that controls the scarlet instance
    private var lifecycle: CustomSocketLifecycle? = null

    /**
     * Gates DriverOffLineEvent in handleMessage: when false, work_status 0 posts nothing.
     */
    private var driverOfflineNotify = true

    /**
     * Highest order_version seen in sync_status, sync_orders or order_transfer messages. It only
     * grows and is attached to every SocketDataEvent. closeSocket does not reset it, so a new
     * connection compares against the old value.
     */
    private var orderVersion: Long = 0

    /**
     * Maps Scarlet frames to and from String for the Flowable<String> and sendText(String) methods
     * of IMSocketService.
     */
    class TextMessageAdapter : MessageAdapter<String> {


        override fun toMessage(data: String): Message {
            return Message.Text(data)
        }

        override fun fromMessage(message: Message): String {
            // Accepts only text frames: any other Message subtype makes the cast throw
            // ClassCastException.
            return (message as Message.Text).value
        }

        class Factory : MessageAdapter.Factory {
            override fun create(type: Type, annotations: Array<Annotation>): MessageAdapter<*> {
                // Only String messages are supported
                if (type != String::class.java) throw IllegalArgumentException("$type is not supported.")
                return TextMessageAdapter()
            }
        }
    }

    /**
     * The JVM initializes this on first access to Holder, which only happens through the lazy
     * companion instance.
     */
    private object Holder {
        val instance = WebSocketManager()
    }

    /**
     * Records the server's timestamp together with the local clock in seconds at the moment it
     * arrived, and getServerTimestamp adds the local time elapsed since then. A message without a
     * timestamp stores 0, through optLong in handleMessage.
     */
    fun setServerTimestamp(serverTimestamp: Long) {
        this.serverTimestamp = serverTimestamp
        this.localTimestamp = System.currentTimeMillis() / 1000
    }

    //是否重连
    fun setAutoReconnect(isAutoReconnect: Boolean) {

    }

    //连接websocket
    fun connect(webSocket: String) {
        LogUtils.d("lmcar_websocket", "start webSocket before= $webSocket")
        if (!webSocket.startsWith("ws")) return
        LogUtils.d("lmcar_websocket", "start webSocket = $webSocket")
        // Stops the previous Scarlet lifecycle and disposes its streams and timers before the new
        // instance replaces them.
        closeSocket()
        // Assigned after closeSocket, because closeSocket clears url.
        url = webSocket
        // A fresh lifecycle for each connection; it starts already Started, and Scarlet begins
        // connecting once the streams below are subscribed.
        lifecycle = CustomSocketLifecycle()
        // Held back until both streams below are subscribed, so a fast Connected is not missed.
        val subscribed = LifecycleRegistry()
        val scarlet = Scarlet.Builder().run {
            // The combined lifecycle is Started only once both parts are Started, and stopping
            // lifecycle in closeSocket stops the whole instance.
            lifecycle(this@WebSocketManager.lifecycle!!.combineWith(subscribed))
            // The URL is fixed into this factory, so talking to another URL needs a new connect,
            // which also builds a new OkHttpClient.
            webSocketFactory(OkHttpClient.Builder().build().newWebSocketFactory(webSocket))
            addMessageAdapterFactory(TextMessageAdapter.Factory())
            addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            // Scarlet's own retries wait 15000 ms whatever the retry count. WaitingToRetry also
            // triggers scheduleReconnect, whose 30 s timer rebuilds the whole instance.
            backoffStrategy(object : BackoffStrategy {
                override fun backoffDurationMillisAt(retryCount: Int): Long = 15000L
            })
            build()
        }
        socketService = scarlet.create(IMSocketService::class.java)
        //message改变
        socketService?.run {
            // Both streams are observed on the io scheduler, so onTextReceived and onSocketEvent
            // run off the caller's thread. An error is only logged, and by Rx rules it ends that
            // subscription.
            messageDisposable = receiveMessages()
                .observeOn(Schedulers.io())
                .subscribe({
                    onTextReceived(it)
                }, {
                    logTextError(it)
                })
            eventDisposable = receiveEvents()
                .observeOn(Schedulers.io())
                .subscribe({
                    onSocketEvent(it)
                }, {
                    logEventError(it)
                })
        }
        subscribed.onNext(Lifecycle.State.Started)
    }

    //开始心跳计时
    fun startHeartbeat() {
        stopHeartbeat()
        // Ticks at once and then every 30 s on Rx's computation scheduler. A tick sends only if
        // more than 10000 ms have passed since lastHeartbeatTime. With 30 s between ticks, every
        // tick sends unless lastHeartbeatTime was set elsewhere within the last 10 s.
        heartbeatDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .filter { tick ->
                isHeartbeatTimeout(tick)
            }
            .subscribe { tick ->
                sendHeartbeat(tick)
            }
    }


    //取消重连计时
    fun cancelReconnect() {
        reconnectDisposable?.dispose()
        reconnectDisposable = null
    }

    //停止心跳计时
    fun stopHeartbeat() {
        LogUtils.d("lmcar_websocket", "停止心跳")
        heartbeatDisposable?.dispose()
        heartbeatDisposable = null
        pendingDisposable?.dispose()
        pendingDisposable = null
    }

    fun stopSyncStatus() {
        syncStatusDisposable?.dispose()
        syncStatusDisposable = null
    }

    /**
     * Sends one sync-orders action for the given id. Incoming messages with action sync_orders
     * raise orderVersion in handleMessage and are posted as a SocketDataEvent.
     */
    fun syncOrders2(orderId: String?) {
        socketService?.sendText(ActionUtil.buildSyncOrdersAction(orderId))
    }
    fun startSyncStatus() {
        stopSyncStatus()
        // Sends sync_status at once and every 8 s until stopSyncStatus. Incoming sync_status
        // messages are handled by the first branch of handleMessage.
        syncStatusDisposable = Observable.interval(0, 8, TimeUnit.SECONDS)
            .subscribe { tick ->
                sendSyncStatus(tick)
            }
    }

    fun scheduleReconnect() {
        cancelReconnect()
        // Waits RECONNECT_INTERVAL_TIME (30) seconds once, then rebuilds the socket through
        // reconnect. A second call within that window restarts the wait.
        reconnectDisposable = Observable.timer(
            RECONNECT_INTERVAL_TIME.toLong(),
            TimeUnit.SECONDS
        )
            .subscribe({
                reconnect(
                    it
                )
            }, {
                onRetryError(it)
            })
    }

    /**
     * Calls connect with whatever url holds when the timer fires. After closeSocket that is empty,
     * and connect returns at its ws check.
     */
    private fun reconnect(tick: Long) {
        setAutoReconnect(false)
        connect(url)
    }

    private fun onRetryError(e: Throwable) {
    }

    /**
     * Stops the lifecycle with a graceful reason first, then disposes both streams. url is cleared
     * last, so any later reconnect has nothing to connect to.
     */
    fun closeSocket() {
        lifecycle?.run {
            this.lifecycleRegistry.onNext(Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL))
        }
        lifecycle = null
        eventDisposable?.dispose()
        messageDisposable?.dispose()
        eventDisposable = null
        messageDisposable = null
        // The Disconnected event no longer arrives once the streams are disposed, so the state is
        // set here; sendChat then reports the socket down.
        setConnectionState(SOCKET_STATE_DISCONNECTED)
        stopHeartbeat()
        stopSyncStatus()
        LogUtils.d("lmcar_websocket", "closeSocket")
        url = ""
    }

    /**
     * Adds the local seconds elapsed since setServerTimestamp to the stored server value. For
     * example, 1000 stored at local second 500 and read at local second 520 gives 1000 + 520 - 500
     * = 1020.
     */
    fun getServerTimestamp(): Long {
        val time = serverTimestamp + System.currentTimeMillis() / 1000 - localTimestamp
        LogUtils.d("lmcar_websocket", "getServerTimestamp = $time")
        return time
    }

    //处理消息
    fun handleMessage(data: String) {
        try {
            // Heartbeat replies are matched exactly and dropped before JSON parsing, so they never
            // reach EventBus or touch the timestamp.
            if (heartbeatReply == data) {
                System.currentTimeMillis()
                return
            }

            try {
                // Keys read with getString, getLong or getInt are required: a missing one throws
                // JSONException, the inner catch takes it and the rest of the message is skipped.
                // optLong lets this first timestamp read tolerate absence by storing 0, but the
                // SocketDataEvent path still requires timestamp.
                val jsonObject = JSONObject(data)
                setServerTimestamp(jsonObject.optLong("timestamp"))
                val action = jsonObject.getString("action")
                // sync_status, chat, ack, sync_chat and read_chat are consumed in their branches
                // and return. Every other action, sync_orders and order_transfer included, falls
                // through to a SocketDataEvent.
                if ("sync_status" == action) {
                    // orderVersion only moves up. With orderVersion 5, a version 7 stores 7 and
                    // posts SyncOrderEvent(7), while a version of 5 or lower changes nothing. The
                    // event goes out before data is parsed, so it fires even if data is unusable.
                    if (jsonObject.getLong("order_version") > orderVersion) {
                        orderVersion = jsonObject.getLong("order_version")
                        LogUtils.d("charco", "order_version不一致，需要同步订单")
                        SyncOrderEvent.send(orderVersion)
                    }
                    val dataObj =
                        GsonUtil.fromJson(jsonObject.getString("data"), HeartBeatBean::class.java)
                    if (dataObj == null) return
                    LogUtils.d("whykey", "work_status==" + dataObj.work_status)
                    // Posts a driver-offline event on every sync_status message whose work_status
                    // is 0 while driverOfflineNotify is true.
                    if (dataObj.work_status == 0 && driverOfflineNotify) {
                        //司机离线
                        DriverOffLineEvent.post()
                    }
                    return
                } else if ("chat" == action) {
                    //聊天
                    val chat = GsonUtil.fromJson(jsonObject.getString("data"), ChatBean::class.java)
                    // The cache instance is chosen by ApiManager.environment: 1 when it is 0,
                    // otherwise 2.
                    val myMessagesCache = MessagesCache.getInstance(
                        if (ApiManager.environment == 0) 1 else 2
                    )
                    myMessagesCache.addChatMessage(chat)
                    return
                } else if ("ack" == action) {
                    val ackBean =
                        GsonUtil.fromJson(jsonObject.getString("data"), AckBean::class.java)
                    EventBus.getDefault().post(ImAskEvent(ackBean))
                    return
                } else if ("sync_chat" == action) {
                    val list = GsonUtil.fromJsonToList(
                        jsonObject.getString("data"),
                        ChatBean::class.java
                    )
                    // A null or empty chat list posts nothing.
                    if (list == null || list.isEmpty()) return
                    EventBus.getDefault().post(ChatListEvent(list))
                    return
                } else if ("read_chat" == action) {
                    val read =
                        GsonUtil.fromJson(
                            jsonObject.getString("data"),
                            ChatReadEvent.ChatReadBean::class.java
                        )
                    EventBus.getDefault().post(ChatReadEvent(read))
                    return
                } else if ("sync_orders" == action || "order_transfer" == action) {
                    // Here orderVersion is only raised, not announced through SyncOrderEvent. The
                    // new value reaches subscribers through order_version on the SocketDataEvent
                    // below.
                    if (jsonObject.getLong("order_version") > orderVersion) {
                        orderVersion = jsonObject.getLong("order_version")
                    }
                }

                val socketDataEvent = SocketDataEvent()
                socketDataEvent.action = jsonObject.getString("action")
                socketDataEvent.code = jsonObject.getInt("code")
                socketDataEvent.msg = jsonObject.getString("msg")
                socketDataEvent.data = jsonObject.getString("data")
                socketDataEvent.timestamp = jsonObject.getLong("timestamp")
                socketDataEvent.order_version = orderVersion
                // Codes 4001 and 10000 replace the server's action with "logout" or
                // "action_server_maintenance" and close the socket. Because closeSocket clears
                // url, a pending reconnect then ends without connecting.
                if (socketDataEvent.code == 4001) {
                    socketDataEvent.action = "logout"
                    // 登录过期
                    closeSocket()
                }
                if (socketDataEvent.code == 10000) {
                    socketDataEvent.action = "action_server_maintenance"
                    closeSocket()
                }
                // In the 4001 and 10000 cases this is posted after closeSocket, so subscribers
                // already find the socket marked disconnected.
                EventBus.getDefault().post(socketDataEvent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("lmcar_websocket", "Exception = " + e.localizedMessage)
        }
    }


    //单纯发送文字消息,登录
    fun sendLogin() {
        // Called on every Connected state, so each new or restored connection sends this action
        // before the heartbeat starts.
        socketService?.sendText(ActionUtil.buildSayHiAction())
    }

    /**
     * Sends whenever a service exists, but returns true only when the recorded state is
     * SOCKET_STATE_CONNECTED. False means the state was not Connected at send time, even though
     * sendText was still called.
     */
    fun sendChat(chat: ChatBean): Boolean {
        socketService?.sendText(ActionUtil.buildChatAction(chat))
        return connectionState == SOCKET_STATE_CONNECTED
    }

    fun sendChatRead(orderId: String, uuid: String, driver_id: Int) {
        socketService?.sendText(ActionUtil.buildReadChatAction(orderId, uuid, driver_id))
    }

    fun sendChatSync(orderId: String, driver_id: Int, seq: Int) {
        socketService?.sendText(
            ActionUtil.buildSyncChatAction(
                orderId,
                driver_id,
                seq
            )
        )
    }

    private fun onTextReceived(text: String) {
        LogUtils.d("lmcar_websocket", "websocket text = $text")
        handleMessage(text)
    }

    private fun logTextError(throwable: Throwable) {
        LogUtils.d("lmcar_websocket", "websocket e = " + throwable.message)
    }

    private fun onSocketEvent(event: Event) {
        LogUtils.d(
            "lmcar_websocket", "websocket event = " + when (event) {
                is Event.OnLifecycle.StateChange<*> -> when (event.state) {
                    Lifecycle.State.Started -> {
                        // Emitted when Scarlet starts its lifecycle
                        "\uD83C\uDF1D On Lifecycle Start"
                    }
                    Lifecycle.State.Destroyed -> {
                        // Emitted when Scarlet destroys its lifecycle and releases its resources
                        "\uD83D\uDCA5 On Lifecycle Terminate"
                    }
                    is Lifecycle.State.Stopped -> {
                        // Emitted when Scarlet stops its lifecycle
                        "\uD83C\uDF1A On Lifecycle Stop"
                    }
                }
                is Event.OnLifecycle.Terminate -> {
                    // Emitted when Scarlet terminates its lifecycle and releases its resources
                    "\uD83D\uDCA5 On Lifecycle Terminate"
                }
                is Event.OnWebSocket.Event<*> -> when (event.event) {
                    is WebSocket.Event.OnConnectionOpened<*> -> {
                        // Emitted when WebSocket connection is opened
                        "\uD83D\uDEF0\uFE0F On WebSocket Connection Opened"
                    }
                    is WebSocket.Event.OnConnectionFailed -> {
                        // Emitted when WebSocket connection fails
                        EventBus.getDefault().post(SocketStateEvent(SOCKET_STATE_FAILED))
                        // A failure posts SOCKET_STATE_FAILED, records it, and cancels the
                        // heartbeat and any pending reconnect timer.
                        setConnectionState(SOCKET_STATE_FAILED)
                        //stop
                        stopHeartbeat()
                        cancelReconnect()
                        "\uD83D\uDEF0\uFE0F On WebSocket Connection Failed"
                    }
                    is WebSocket.Event.OnConnectionClosing -> {
                        // Emitted when WebSocket connection is closing
                        "\uD83D\uDEF0\uFE0F On WebSocket Connection Closing"
                    }
                    is WebSocket.Event.OnConnectionClosed -> {
                        // Emitted when WebSocket connection is closed
                        "\uD83D\uDEF0\uFE0F On WebSocket Connection Closed"
                    }
                    is WebSocket.Event.OnMessageReceived -> {
                        // Emitted when WebSocket receives a message
                        "\uD83D\uDEF0\uFE0F On WebSocket Message Received"
                    }
                }
                is Event.OnWebSocket.Terminate -> {
                    // Emitted when a WebSocket session is terminated and no further connection will be attempted
                    " On WebSocket Terminate"
                }
                is Event.OnStateChange<*> -> when (event.state) {
                    // Emitted when socket connection is trying to be re-established
                    is State.WaitingToRetry -> {
                        //retry
                        scheduleReconnect()
                        " WaitingToRetry"
                    }
                    is State.Connected -> {
                        // Emitted when socket connection has been established
                        sendLogin()
                        // Stops a reconnect scheduled during WaitingToRetry from rebuilding a
                        // socket that has just connected.
                        cancelReconnect()
                        startHeartbeat()
                        startSyncStatus()
                        // The state is set before the event is posted, so subscribers that read it
                        // after the event see Connected.
                        setConnectionState(SOCKET_STATE_CONNECTED)
                        EventBus.getDefault().post(SocketStateEvent(SOCKET_STATE_CONNECTED))
                        " Connected"
                    }
                    is State.Connecting -> {
                        // Emitted when socket connection is attempting to establish
                        EventBus.getDefault().post(SocketStateEvent(SOCKET_STATE_CONNECTING))
                        setConnectionState(SOCKET_STATE_CONNECTING)
                        " Connecting"
                    }
                    State.Disconnecting -> {
                        // Emitted when socket connection is closing
                        "⏳ Disconnecting"
                    }
                    State.Destroyed -> {
                        // socket 销毁
                        "\uD83D\uDCA5 Destroyed"

                    }
                    is State.Disconnected -> {
                        // Emitted when socket has been disconnected
                        //stop
                        cancelReconnect()
                        // Stops the reconnect, heartbeat and sync timers, so none of them sends
                        // until the next Connected restarts them.
                        stopHeartbeat()
                        stopSyncStatus()
                        setConnectionState(SOCKET_STATE_DISCONNECTED)
                        EventBus.getDefault().post(SocketStateEvent(SOCKET_STATE_DISCONNECTED))
                        "\uD83D\uDEEC Disconnected"
                    }
                }
                is Event.OnRetry -> {
                    // Emitted when Scarlet retries a task, e.g. connect a WebSocket or send some message
                    " On Retry"
                }
            }
        )
    }

    private fun logEventError(throwable: Throwable) {
        LogUtils.d("lmcar_websocket", "websocket e = " + throwable.message)
    }

    //websocket状态
    fun setConnectionState(connectionState: Int) {
        this.connectionState = connectionState
    }

    //判断心跳超时
    private fun isHeartbeatTimeout(tick: Long): Boolean {
        return System.currentTimeMillis() - lastHeartbeatTime > 10000
    }

    //向服务器发送心跳
    private fun sendHeartbeat(tick: Long) {
        // Stamped before sending, so the next tick's timeout check measures from this send.
        lastHeartbeatTime = System.currentTimeMillis()
        socketService?.sendText(heartbeatRequest)
        LogUtils.d("lmcar_websocket", "发送心跳")
    }


    private fun sendSyncStatus(tick: Long) {
        socketService?.sendText(ActionUtil.buildSyncStatusAction())
        LogUtils.d("lmcar_websocket", "发送sync_status_object")
    }

    companion object {

        /**
         * State codes stored in connectionState and carried by SocketStateEvent: 1 connecting, 2
         * connected, 3 failed, 4 disconnected.
         */
        const val SOCKET_STATE_CONNECTED = 2
        const val SOCKET_STATE_CONNECTING = 1
        const val SOCKET_STATE_DISCONNECTED = 4
        const val SOCKET_STATE_FAILED = 3
        /**
         * Seconds that scheduleReconnect waits, twice Scarlet's 15000 ms backoff.
         */
        const val RECONNECT_INTERVAL_TIME = 30
        /**
         * Heartbeat frames are plain strings, not JSON: the request is sent as is, and the reply
         * is matched exactly in handleMessage.
         */
        private const val heartbeatRequest = "~H#C~"
        private const val heartbeatReply = "~H#S~"

        /**
         * Initialized once under Kotlin's default synchronized lazy mode, and it only forwards to
         * Holder.instance.
         */
        val instance: WebSocketManager by lazy { Holder.instance }
    }
}
