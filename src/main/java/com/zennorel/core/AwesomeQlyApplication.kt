/*
 * Base Application that stores itself in a static field for global access. Only in a process whose
 * name contains the package name does it set up paths, utility libraries, Stetho and the subclass
 * SDKs, timing each step with a TimingLogger. Storage setup and lifecycle registration run in
 * every process. The started-minus-stopped activity count gives the foreground state. The locale
 * wrapping applied in attachBaseContext is applied again on configuration changes. Subclasses
 * supply SDK and network setup, debug mode, the user manager and the product flag.
 */
package com.zennorel.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.util.TimingLogger

import androidx.multidex.MultiDex

import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.zennorel.core.service.EmailService
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.AwesomeUtils
import com.zennorel.core.util.Foreground
import com.zennorel.core.util.SaveUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.facebook.stetho.Stetho

abstract class AwesomeQlyApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Counts started activities that have not yet stopped. For example, A starts (1), B starts
     * (2), A stops (1): the app is still in the foreground.
     */
    open val isInForeground: Boolean
        get() = activityCount > 0

    private var stethoEnabled: Boolean = true
    open val isStethoEnabled: Boolean
        get() = stethoEnabled

    /**
     * Changed only by onActivityStarted and onActivityStopped, which are registered at the end of
     * onCreate.
     */
    var activityCount: Int=0
        private set
    /**
     * dumpToLog prints the splits only when this tag is loggable at VERBOSE.
     */
    private val timingLogger = TimingLogger("TimingLoggerQly", "冷启动耗时检测")

    companion object {
        // Reading it before onCreate assigns it throws UninitializedPropertyAccessException.
        lateinit var application: AwesomeQlyApplication
        @JvmStatic fun requireInstance(): AwesomeQlyApplication = application

        fun getInstance(): AwesomeQlyApplication {
            return application
        }

        // Exposes the protected userManager of the stored instance.
        fun getUserManager(): AppUserManager = application.userManager
    }

    override fun onCreate() {
        timingLogger.addSplit(" pre onCreate")
        super.onCreate()
        // Assigned right after super.onCreate, so getInstance works in initSdks and every later
        // step.
        AwesomeQlyApplication.application = this
        // If the process name cannot be found, the fallback is an empty string and the setup block
        // below is skipped.
        val processName = AwesomeUtils.getCurrentProcessName(this) ?: ""
        timingLogger.addSplit("查找当前进程")
        // A contains test, not equals, so a secondary process such as "com.app:remote" also
        // passes.
        if (processName.contains(packageName)) {
            // Config rebuilds every derived directory from productName ("hapi" unless overridden).
            Config.setRootDir(productName)
            // Stores the screen density, for example 3.0 on an xxhdpi device.
            Config.scale = getResources().getDisplayMetrics().density
            Config.setFontScale(getResources().getDisplayMetrics().scaledDensity)
            timingLogger.addSplit("修改主路径")
            Utils.init(this)
            Foreground.register(this)
            timingLogger.addSplit("配置全局工具类")
            // The backing field is always true, so only an override of isStethoEnabled can turn
            // Stetho off.
            if (isStethoEnabled) {
                Stetho.initializeWithDefaults(this)
            }
            timingLogger.addSplit("配置Stetho")
            initSdks()
            timingLogger.addSplit("初始化happyo")
        }
        // Runs in every process, even when only the first two splits were recorded.
        timingLogger.dumpToLog()
        initStorage()
        registerActivityLifecycleCallbacks(this)
    }

    abstract fun initSdks()
    open val productName: String
        get() = "hapi"

    open fun onMessageLogged(msg: String, tip: String) {}
    override fun attachBaseContext(base: Context?) {
        // base!! throws on a null context. MultiDex.install receives the unwrapped base.
        super.attachBaseContext(AppLanguageUtils.wrapContext(base!!))
        MultiDex.install(base)
    }

    abstract val isProductBuild: Boolean

    /** The app's user manager, which the shared screens ask about the login. */
    protected abstract val userManager: AppUserManager

    /**
     * 初始化存储相关
     */
    open fun initStorage() {
        SaveUtil.init()
    }

    /**
     * The crash screen's "Contact us": mails the report of the crash screen on top through
     * EmailService.
     */
    open fun onPostInit() {
        // Returns quietly when no activity is on top. The crash details are read from that
        // activity's intent and sent as the "content" extra.
        val crashScreen = ActivityUtils.getTopActivity() ?: return
        startService(Intent(this, EmailService::class.java).putExtra("content",
            CustomActivityOnCrash.getAllErrorDetailsFromIntent(crashScreen, crashScreen.intent)))
    }
    abstract fun initNetwork(context: Context)
    abstract fun setDebugMode(debug: Boolean)
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        val activityName: String = activity.javaClass.getSimpleName()
        Log.d("ActivityManager", "onActivityStarted= $activityName")
        activityCount++
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        activityCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    /**
     * Applies the saved app language again after any configuration change, but only in a matching
     * process.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val processName = AwesomeUtils.getCurrentProcessName(this) ?: ""
        if (processName.contains(getPackageName())) {
            AppLanguageUtils.changeAppLanguage(this, AppLanguageUtils.getAppLanguage(this))
        }
    }
}
