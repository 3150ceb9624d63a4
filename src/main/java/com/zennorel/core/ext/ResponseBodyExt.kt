/*
 * Copies an OkHttp response body into a file in 2 KB chunks, creating parent directories first. It
 * returns true only after the full copy and a flush. It returns false if the directories cannot be
 * made or any step throws. Both streams are closed in finally.
 */
package com.zennorel.core.ext

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody

/**
 * 扩展方法
 */

fun ResponseBody.saveResponseToFile(file: File): Boolean {
    var input: InputStream? = null
    val buf = ByteArray(2048)
    var len: Int = 0
    var fos: FileOutputStream? = null
    try {
        input = this.byteStream()
        val dir = file.parentFile
        // A file with no parent makes dir null, and the resulting exception is caught and turned
        // into false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false
        }
        fos = FileOutputStream(file)
        len = input!!.read(buf)
        while (len != -1) {
            fos.write(buf, 0, len)
            len = input.read(buf)
        }
        fos.flush()
        return true
    } catch (e: Exception) {
        return false
    } finally {
        try {
            input?.close()
            fos?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
