/*
 * Keeps a flag of whether one of the app's activities is resumed, fed by activity lifecycle
 * callbacks once register has been called with the Application.
 */
package com.zennorel.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Knows whether one of the app's activities is resumed. */
object Foreground : Application.ActivityLifecycleCallbacks {
    /**
     * Each pause clears it, so it reads false between one activity pausing and the next one
     * resuming.
     */
    var isForeground = false
        private set

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        isForeground = true
    }

    override fun onActivityPaused(activity: Activity) {
        isForeground = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
