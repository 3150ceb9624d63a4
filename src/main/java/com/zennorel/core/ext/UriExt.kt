package com.zennorel.core.ext

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * A file path for the picked or captured content: file URIs give their path, media URIs the
 * DATA column; other content (e.g. from a documents provider) is copied into the app's cache
 * and that copy's path is returned. Null when nothing can be read.
 */
fun Uri.uriToPath(context: Context): String? {
    if (scheme == null || scheme == ContentResolver.SCHEME_FILE) return path
    if (scheme != ContentResolver.SCHEME_CONTENT) return null
    try {
        context.contentResolver.query(this, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && cursor.moveToFirst()) {
                val data = cursor.getString(index)
                if (!data.isNullOrEmpty() && File(data).canRead()) return data
            }
        }
    } catch (e: Exception) {
        // Providers without a DATA column fall through to the copy below.
    }
    return try {
        val input = context.contentResolver.openInputStream(this) ?: return null
        val name = lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotEmpty() } ?: "${System.currentTimeMillis()}"
        val file = File(context.cacheDir, name)
        input.use { i -> FileOutputStream(file).use { o -> i.copyTo(o) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }
}
