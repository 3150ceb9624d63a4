/*
 * Measures and deletes the app's cache directories. clearCache and getTotalCacheSize cover the
 * same two places: the internal cache dir and, when external storage is mounted, the external
 * cache dir. clearCache also deletes two WebView databases, while getTotalCacheSize walks both
 * trees with getFolderSize and renders the byte total through formatSize.
 */
package com.zennorel.business.manager

import android.content.Context
import android.os.Environment
import java.io.File

object MyDataCleanManager {
    /**
     * 定義 KILO, MEGA 常量
     */
    private const val kiloByte = 1024
    private const val megaByte = 1048576

    /**
     * 單位陣列
     */
    private val units: Array<String> = arrayOf("Byte", "KB", "MB", "GB", "TB")

    /**
     * 根據路徑刪除缓存
     * @param fileOrDirectory
     */
    private fun deleteRecursively(fileOrDirectory: File?): Boolean {
        // Depth-first: children go first, and the first child that fails to delete aborts with
        // false, leaving the rest of the tree and this directory in place.
        fileOrDirectory?.let {
            if (fileOrDirectory.isDirectory) {
                fileOrDirectory.list().let {
                    it.forEachIndexed { index, _ ->
                        if (deleteRecursively(File(fileOrDirectory, it[index])).not()) {
                            return false
                        }
                    }
                }
            }
        }
        return fileOrDirectory!!.delete()
    }

    fun clearCache(context: Context) {
        // The Boolean results are discarded, so partial failures go unreported.
        deleteRecursively(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursively(context.externalCacheDir)
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        }
    }


    /*=====================================================================================================================
                                                        緩存計算
    =====================================================================================================================*/
    /**
     * 获取文件大小
     * @param file
     * @return
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        // Any exception, including one from a null file, is printed and the sum gathered so far is
        // returned, so a null file gives 0.
        try {
            val files = file!!.listFiles()
            files.forEachIndexed { index, _ ->
                size += if (files[index].isDirectory == true) {
                    getFolderSize(files[index])
                } else {
                    files[index].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 格式化数据
     * @param size
     * @param index
     * @return
     */
    fun formatSize(size: Long, index: Int): String {
        // Zero is reported as 0MB. Otherwise size is shifted down by 1024 per recursion while
        // index advances: 1536 at index 0 gives (153600 shr 10) * 0.01 = "1.50KB", and 2097152
        // recurses to 2048 at index 1 and gives "2.00MB". The shift truncates to two decimals, and
        // at the last unit the raw integer is printed.
        if (size == 0L) {
            return "0MB"
        }
        return if ((index == units.size - 1) || (size < kiloByte)) {
            size.toString() + units[index]
        } else if (size < megaByte) {
            val result: String = "%.2f".format(
                ((size * 100).shr(10)) * 0.01
            ) + units[index + 1]
            result
        } else {
            formatSize(size.shr(10), index + 1)
        }
    }

    /**
     * 获取缓存大小
     * @param context
     * @return
     * @throws Exception
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return formatSize(cacheSize, 0)
    }
}
