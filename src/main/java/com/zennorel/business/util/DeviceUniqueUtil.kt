/*
 * Resolves a persistent device identifier by checking sources in order: the SPUtils preference
 * store, then a hidden file on storage, then the Android ID or a timestamp-based fallback. A value
 * found in the file is copied into preferences, and a newly chosen value is saved to both, so
 * later calls return it from preferences. The private file helpers catch exceptions and yield null
 * or do nothing, so a storage failure just falls through to the next source.
 */
package com.zennorel.business.util

import android.content.Context
import android.os.Environment
import com.zennorel.core.AwesomeQlyApplication
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import java.io.File

object DeviceUniqueUtil {
    private const val SP_DEVICES_ID = "sp_devices_id"

    /**
     * Uses the application's external files dir when external storage is mounted and the internal
     * filesDir otherwise, creates cache/devices if needed and returns the .DEVICES file inside it,
     * or null if any step throws.
     */
    private fun getDeviceIdFile(context: Context): File? {
        var cacheFile: File?
        try {
            cacheFile = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                File(
                    "${AwesomeQlyApplication.getInstance().getExternalFilesDir("")?.absolutePath}${File.separator}cache/devices"
                )
            } else {
                File(context.filesDir, "cache/devices")
            }
            if (!cacheFile.exists()) cacheFile.mkdirs()
            cacheFile = File(cacheFile, ".DEVICES")
        } catch (e: Exception) {
            cacheFile = null
        }
        return cacheFile
    }

    private fun readDeviceIdFromFile(context: Context): String? {
        val deviceId = try {
            getDeviceIdFile(context)?.inputStream()?.bufferedReader()?.readText()
        } catch (e: Exception) {
            // A missing file or read error yields null, which getDeviceId treats the same as an
            // empty value.
            return null
        }
        LogUtils.d("devuser", "readDeviceID=$deviceId")
        return deviceId
    }

    private fun writeDeviceIdToFile(deviceId: String, context: Context) {
        try {
            val osw = getDeviceIdFile(context)?.outputStream()?.writer()
            osw?.apply {
                write(deviceId)
                close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDeviceId(context: Context): String {
        //SP
        var spId: String? = SPUtils.getInstance().getString(SP_DEVICES_ID)
        if (!spId.isNullOrEmpty()) {
            LogUtils.d("DeviceId", "sp=$spId")
            return spId
        }

        //SD card
        var sdCardId: String? = readDeviceIdFromFile(context)
        if (!sdCardId.isNullOrEmpty()) {
            //SP save
            SPUtils.getInstance().put(SP_DEVICES_ID, sdCardId)
            LogUtils.d("DeviceId", "sdCardId=$sdCardId")
            return sdCardId
        }

        //getAndroidID
        val deviceAndroidId = DeviceUtils.getAndroidID()
        LogUtils.d("DeviceId", "DeviceUtils.getAndroidID=$deviceAndroidId")

        // Example: an empty Android ID with currentTimeMillis 1234 gives "devuser1234", which is
        // then persisted so later calls return that same value.
        val deviceId: String = if (deviceAndroidId.isNullOrEmpty()) {
            //temp
            "devuser${System.currentTimeMillis()}".apply {
                LogUtils.d("DeviceId", "temp devuser=$this")
            }
        } else {
            deviceAndroidId
        }

        //SP save
        SPUtils.getInstance().put(SP_DEVICES_ID, deviceId)

        //SD card save
        writeDeviceIdToFile(deviceId, context)
        return deviceId
    }
}
