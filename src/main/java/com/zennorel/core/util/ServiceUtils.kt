package com.zennorel.core.util

import android.app.ActivityManager
import android.content.Context

object ServiceUtils {
    /** True when a service of the app with this class name is running. */
    @JvmStatic
    fun isServiceRunning(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
