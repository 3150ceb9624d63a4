/*
 * Handles an uncaught exception by showing a toast on its own looper thread, gathering app version
 * and Build fields into a map, and writing a text report with the stack traces of the throwable
 * and its causes to a dated folder in external app storage. It then kills the process after two
 * seconds. uncaughtException drives the sequence, and handleCrash calls collectDeviceInfo before
 * buildCrashReport because the report reads infoMap.
 */
package com.zennorel.core.crash

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import com.zennorel.core.util.DateTimeUtil
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter

class CrashHandler : BaseUncaughtExceptionHandler() {
    private var tag = CrashHandler::class.java.simpleName

    /**
     * Set lazily in handleCrash from the application when still uninitialized; the setter is
     * private.
     */
    lateinit var context: Context
        private set

    // 系统默认的异常处理
    private lateinit var previousHandler: Thread.UncaughtExceptionHandler

    // 用来存储设备信息
    private var infoMap: HashMap<String, String> = HashMap()

    /**
     * 自定义错误处理,收集设备信息并保存错误日志.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private fun handleCrash(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }
        if (!::context.isInitialized) {
            context = AwesomeQlyApplication.application
        }
        // A fresh thread prepares its own Looper because Toast needs one on the calling thread;
        // Looper.loop then keeps that thread running until the process is killed.
        object : Thread() {
            override fun run() {
                Looper.prepare()
                Toast.makeText(
                    context.applicationContext, "很抱歉,程序出现异常,即将退出.",
                    Toast.LENGTH_SHORT
                ).show()
                Looper.loop()
            }
        }.start()

        // 收集设备参数信息
        collectDeviceInfo(context)
        // 保存日志文件
        buildCrashReport(ex)
        return true
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回错误信息内容, 出错时返回null
     */
    private fun buildCrashReport(ex: Throwable): String? {
        // Builds key=value lines, such as CREATION_TIME=<millis>, followed by the traces; the
        // string is returned even when external storage is not mounted and nothing is written.
        val sb = StringBuffer()
        sb.append(
            "CREATION_DATE="
                    + DateTimeUtil.currentDateTime + "\n"
        )
        sb.append(
            "CREATION_TIME="
                    + System.currentTimeMillis().toString() + "\n"
        )

        for ((key, value) in infoMap.entries) {
            sb.append("$key=$value\n")
        }

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        var cause: Throwable? = ex
        // Prints the trace of ex, then the trace of each cause separately, walking the chain until
        // cause is null.
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        try {
            val dateStr = DateTimeUtil.formatDayOnly(System.currentTimeMillis())
            val fileName = DateTimeUtil.currentTime
            val suffix = Config.logSuffix
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val path =
                    AwesomeQlyApplication.application.getExternalFilesDir("")?.absolutePath + File.separator + "crash/" + dateStr + "/"
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The file is named by the current time plus Config.logSuffix inside crash/<day>/
                // under the app's external files dir; any exception while writing makes the method
                // return null.
                val fos = FileOutputStream(path + fileName + suffix)
                fos.write(sb.toString().toByteArray())
                fos.close()
            }
            return sb.toString()
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * 收集设备参数信息
     */
    fun collectDeviceInfo(ctx: Context) {
        try {
            val pm = ctx.packageManager
            val pi = pm
                .getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)

            if (pi != null) {
                // A null versionName is stored as the text "null", so the map holds only non-null
                // strings.
                val versionName = if (pi.versionName == null)
                    "null"
                else
                    pi.versionName
                val versionCode = pi.versionCode.toString() + ""
                infoMap.put("versionName", versionName)
                infoMap.put("versionCode", versionCode)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(tag, "an error occured when collect package info", e)
        }

        // 获取反射信息
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                infoMap.put(field.name, field.get(null).toString())
                Log.d(tag, field.name + " : " + field.get(null))
            } catch (e: Exception) {
                Log.d(tag, "an error occured when collect crash info", e)
            }

        }
    }

    /**
     * handleCrash returns true for any non-null throwable, so the else branch runs: the two-second
     * pause lets the toast appear before the process is killed and the VM exits.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        super.uncaughtException(thread, ex)
        if (!handleCrash(ex) && previousHandler != null) {
        } else {
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
            }

            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
    }
}
