/*
 * Looks up the current process's name by matching this process's pid in the list of running app
 * processes.
 */
package com.zennorel.core.util

import android.app.ActivityManager
import android.content.Context

/**
 * 业务工具类
 */
public object AwesomeUtils {

    /**
     * 获取当前业务的进程，如果是主进程，返回主进程名称，
     * 如果是其他进程，返回其他进程的名称
     */
    fun getCurrentProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        val manager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Returns null if no entry has the pid.
        return manager.runningAppProcesses.firstOrNull { it.pid == pid }?.processName
    }
}
