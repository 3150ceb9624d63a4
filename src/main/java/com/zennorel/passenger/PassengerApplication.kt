/*
 * Application class that starts the passenger app's SDKs and reacts to activity lifecycle changes.
 * initSdks sets up the crash screen, logging, the HTTP client with the cached account's token, the
 * socket library, push notifications, an RxJava error sink, analytics and the maps renderer. The
 * account field and the client token change together: setAccount adds the token, and initNetwork
 * clears both after stopping services and returning to the login check screen. Lifecycle callbacks
 * tie the push service's notify flag to foreground state, post background events, and reopen the
 * dispatch screen for an order that is still unhandled.
 */
package com.zennorel.passenger

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.util.TimingLogger
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.AppUserManager
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.zennorel.core.http.RetrofitClient
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.global.Global
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.service.MyFirebaseMessagingService
import com.zennorel.passenger.service.SocketService
import com.zennorel.passenger.ui.home.IntentActivity
import com.zennorel.passenger.ui.home.ServerMaintenanceActivity
import com.zennorel.passenger.ui.home.model.AppBackgroundEvent
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.welcome.LoginCheckActivity
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.firebase.FirebaseApp
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.xuhao.android.libsocket.sdk.OkSocket
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import java.io.File

class PassengerApplication : AwesomeQlyApplication(), OnMapsSdkInitializedCallback {

    /**
     * Current account: setAccount sets it, initNetwork sets it to null, and getAccount reads it.
     */
    private var account: Account? = null
    /**
     * The launch and resume intents are only stored and returned by their setters and getters
     * here.
     */
    private var launchIntent: Intent? = null
    private var resumeIntent: Intent? = null
    /**
     * Handles RxJava errors that reach no subscriber (installed in initSdks). It logs only the
     * message, so the stack trace is not kept.
     */
    private fun logRxError(throwable: Throwable) {
        LogUtils.d("RxJavaPlugins", "Throwable = ${throwable.message}")
    }

    companion object {
        /**
         * Casts the base class singleton, so the call throws if that instance is not a
         * PassengerApplication.
         */
        fun getInstance(): PassengerApplication {
            return AwesomeQlyApplication.getInstance() as PassengerApplication
        }
    }

    /**
     * Called after MapsInitializer.initialize in initSdks. It reports the renderer the SDK
     * actually chose, which can be LEGACY even though LATEST was requested.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> Log.d(
                "MapsDemo",
                "The latest version of the renderer is used."
            )

            MapsInitializer.Renderer.LEGACY -> Log.d(
                "MapsDemo",
                "The legacy version of the renderer is used."
            )
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun initSdks() {
        ApiManager.environment = 0
        // Registered first so ActivityStack tracks every activity created from now on;
        // topActivity, findActivity and finishAllActivities elsewhere depend on this.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance())
        // Android's TimingLogger prints its splits only when VERBOSE logging is enabled for its
        // tag. Each split records the time since the previous one.
        val timings = TimingLogger("TimingLoggerHapi", "冷启动耗时检测")

        timings.addSplit("配置ActiveAndroid")

        // Turns on the crash-screen library with its default settings.
        CaocConfig.Builder.create().apply()
        // Log output (console and file) is switched off; the file settings only matter if it is
        // switched back on.
        LogUtils.getConfig()
            .setDir(getExternalFilesDir("")?.absolutePath + File.separator + Config.requestLogDir)
            .setLog2FileSwitch(true)
            .setLogHeadSwitch(false)
            .setLogSwitch(false)
        timings.addSplit("配置输出日志")


        timings.addSplit("配置多语言")
        timings.addSplit("配置webview")

        // Screen size is read only for the debug log line below.
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        Log.d(
            "charco", "device = " + "mei=" + DeviceUtils.getAndroidID() + "|pixel=" + width + "*" + height
        )


        // The client is set up before the cached account is applied, so addToken2 in setAccount
        // runs against a client that is already initialised.
        RetrofitClient.init2(
            false, Global.clientType, "3.29.1"
        )

        // A missing cache gives null, and setAccount then stores null without adding a token.
        val account = Account.getAccountCache()
        setAccount(account)
        timings.addSplit("初始化网络库")

        timings.addSplit("初始化Mapbox")

        timings.dumpToLog()

        OkSocket.initialize(this)

        // A tapped notification opens IntentActivity. The cast to Class<Activity> is an unchecked
        // generic cast.
        MyFirebaseMessagingService.configure(
            IntentActivity::class.java as Class<Activity>,
            R.drawable.ic_notification_large,
            R.drawable.ic_notification_small
        )

        initExtras()

        RxJavaPlugins.setErrorHandler { throwable: Throwable -> logRxError(throwable) }
        initSensorsData()

        FirebaseApp.initializeApp(this);

        // Requests the latest renderer; the renderer actually used is passed to
        // onMapsSdkInitialized.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, this)

    }

    /**
     * Returns the user manager's logged-in state.
     */
    override val isProductBuild: Boolean get() {
        return UserManeger.instanceLazy.isLoggedIn
    }

    /**
     * Ends the session: it stops services and closes every tracked activity. It opens the login
     * check screen unless ActivityStack still reports that screen on top, then clears the user
     * cache, the client token and the account.
     */
    override fun initNetwork(context: Context) {
        stopServices()
        ActivityStack.getInstance().finishAllActivities()
        if (ActivityStack.getInstance().topActivity !is LoginCheckActivity) {
            LoginCheckActivity.start(context)
        }
        UserManeger.instanceLazy.clearCache()
        RetrofitClient.removeToken2()
        this.account = null
    }

    override fun setDebugMode(debug: Boolean) {}
    override val userManager: AppUserManager get() = UserManeger.instance
    override val productName: String get() {
        return "passenger"
    }

    /**
     * Starts ServerMaintenanceActivity from the top activity before closing the other activities,
     * because a live activity is needed to start it. If no activity is tracked, nothing happens.
     */
    override fun onMessageLogged(msg: String, tip: String) {
        val topActivity = ActivityStack.getInstance().topActivity
        topActivity?.let {
            ServerMaintenanceActivity.start(topActivity, msg, tip)
            ActivityStack.getInstance().finishAllExcept(ServerMaintenanceActivity::class.java)
        }
    }

    fun getAccount(): Account? = account
    fun getLaunchIntent(): Intent? = launchIntent

    /**
     * Empty; initSdks calls it after configuring push notifications.
     */
    fun initExtras() {}

    // Reopens the dispatch screen while the current order is still waiting for a driver
    override fun onActivityResumed(activity: Activity) {
        // Example: flow_status 0, order_id "A1" not handled, and no WaitDispatchActivity in the
        // stack, so the dispatch screen starts from the resumed activity. An empty order_id, a
        // handled order or any other status returns without doing anything.
        if (OrderManager.instance
                .order.flow_status == 0
        ) {
            if (!TextUtils.isEmpty(
                    OrderManager.instance
                        .order.order_id
                )
            ) {
                if (OrderManager.instance
                        .isOrderHandled(
                            OrderManager.instance
                                .order.order_id
                        )
                ) return
                // The stack check stops a second WaitDispatchActivity from starting when that
                // screen, or a screen above it, resumes.
                if (ActivityStack.getInstance()
                        .findActivity(WaitDispatchActivity::class.java) == null
                ) {
                    WaitDispatchActivity.startFromActivity(activity)
                }
            }
        }
    }


    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        // Notifications are always shown only while the app is not in the foreground. An activity
        // count of 1 after a start posts the foreground event, post(false).
        MyFirebaseMessagingService.setAlwaysNotify(!isInForeground)
        if (activityCount == 1) {
            AppBackgroundEvent.Companion.post(false)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        MyFirebaseMessagingService.setAlwaysNotify(!isInForeground)
        // Once no activity keeps the app in the foreground, a background event, post(true), is
        // posted.
        if (!isInForeground) {
            AppBackgroundEvent.Companion.post(true)
        }
    }

    /**
     * Android calls onTerminate only in emulated processes, not on real devices.
     */
    override fun onTerminate() {
        MyFirebaseMessagingService.setAlwaysNotify(true)
        super.onTerminate()
    }

    fun setLaunchIntent(launchIntent: Intent?) {
        this.launchIntent = launchIntent
    }

    fun getResumeIntent(): Intent? = resumeIntent

    fun setResumeIntent(launchIntent: Intent?) {
        this.resumeIntent = launchIntent
    }

    /**
     * Starts analytics with auto-tracking and crash tracking enabled and SDK logging turned off.
     * The dynamic super property is evaluated for each tracked event, so member_level follows the
     * current user.
     */
    fun initSensorsData() {
        val saConfigOptions = SAConfigOptions(
            "https://analytics.example/sa?project=production"
        )
        saConfigOptions.setAutoTrackEventType(15).enableTrackAppCrash().enableLog(false)

        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions)
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties {
            return@registerDynamicSuperProperties buildMemberLevelJson()
        }
    }

    /**
     * With a null levelName, org.json's put removes the key, so the result is an empty object. Any
     * exception gives null.
     */
    private fun buildMemberLevelJson(): JSONObject? {
        try {
            val memberLevel = UserManeger.instanceLazy.levelName
            return JSONObject().put("member_level", memberLevel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The message is shown only when the top activity is a BaseMvpActivity; otherwise it is
     * dropped.
     */
    fun showLogoutDialog(message: String?) {
        val topActivity = ActivityStack.getInstance().topActivity
        if (topActivity is BaseMvpActivity<*, *>) {
            topActivity.showlogoutDialog(message)
        }
    }


    /**
     * Disconnects the location client, releases order state and stops SocketService; initNetwork
     * calls this first.
     */
    fun stopServices() {
        LocationHelper.instance.disconnectClient()
        OrderManager.instance.release()
        val service = Intent(this, SocketService::class.java)
        stopService(service)
    }

    /**
     * A null account only clears the field and leaves any earlier client token in place;
     * initNetwork removes the token with removeToken2. A non-null account also passes its token
     * and uid to RetrofitClient.
     */
    fun setAccount(account: Account?) {
        LogUtils.d("charco", "setAccount = $account")
        this.account = account;
        account?.let {
            this.account = it
            RetrofitClient.addToken2(it.token, it.uid);
        }
    }
}
