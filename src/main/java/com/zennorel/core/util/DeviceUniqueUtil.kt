/*
 * Supplies a device identifier that stays the same across calls by caching it in SharedPreferences
 * under "sp_devices_id" and in a hidden .DEVICES file. getDeviceId tries the preference first,
 * then the file, then the Android ID, then a generated value. It writes any newly obtained id back
 * to both stores. The file helpers get their path from getDeviceFile.
 */
package com.zennorel.core.util

import android.content.Context
import android.os.Environment
import com.zennorel.core.AwesomeQlyApplication
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import java.io.File

/**
 * 获取设备唯一标识，存到sd卡中
 */
object DeviceUniqueUtil {
    /**
     * Uses external app storage when it is mounted and internal filesDir otherwise, creating
     * cache/devices if needed; any exception yields null.
     */
    private fun getDeviceFile(context: Context): File? {
        lateinit var deviceFile: File
        try {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val externalFilesDir = AwesomeQlyApplication.getInstance().getExternalFilesDir("")
                val cacheDir = File(externalFilesDir?.absolutePath + File.separator + "cache/devices")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                deviceFile = File(cacheDir, ".DEVICES")
                return deviceFile
            } else {
                val cacheDir = File(context.filesDir, "cache/devices")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                deviceFile = File(cacheDir, ".DEVICES")
                return deviceFile
            }
        } catch (e: Exception) {
        }
        return null
    }

    private fun readDeviceId(context: Context): String? {
        var id: String? = null
        val deviceFile = getDeviceFile(context)
        try {

            // Reads the whole file; a missing file throws, and the method returns null.
            val br = deviceFile?.bufferedReader()
            id = br?.readText()
        } catch (e: Exception) {
            return id
        }
        LogUtils.d("tempdev", "readDeviceID=$id")
        return id
    }

    private fun writeDeviceId(id: String, context: Context) {
        val deviceFile = getDeviceFile(context)
        try {
            // writer() replaces any earlier content with id.
            val out = deviceFile?.writer()
            out?.write(id)
            out?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取设备唯一标识
     */
    fun getDeviceId(context: Context):String{
        val sp = SPUtils.getInstance().getString("sp_devices_id")
        if(!sp.isNullOrEmpty()){
            LogUtils.d("DeviceId", "sp=$sp")
            return sp
        }
        val sdCardId = readDeviceId(context)
        // An empty file counts as absent, so the lookup falls through to the Android ID.
        if(!sdCardId.isNullOrEmpty()){
            SPUtils.getInstance().put("sp_devices_id", sdCardId)
            LogUtils.d("DeviceId", "sdCardId=$sdCardId")
            return sdCardId
        }
        var androidID = DeviceUtils.getAndroidID()
        LogUtils.d("DeviceId", "DeviceUtils.getAndroidID=$androidID")
        if(androidID.isNullOrEmpty()){
            // Fallback when the Android ID is unavailable; a clock reading of 123 ms would give
            // "tempdev123".
            androidID = "tempdev${System.currentTimeMillis()}"
            LogUtils.d("DeviceId", "temp tempdev=$androidID")
        }
        // Stored in both places so later calls return at the first step.
        SPUtils.getInstance().put("sp_devices_id", androidID)
        writeDeviceId(androidID, context)
        return androidID
    }
}
