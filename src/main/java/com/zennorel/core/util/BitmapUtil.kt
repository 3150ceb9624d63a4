package com.zennorel.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.zennorel.core.Config
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /** Writes the bitmap as a JPEG into Config.savedImageDir; returns its path, or "" on failure. */
    fun saveBitmap(context: Context, bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val dir = File(context.getExternalFilesDir("") ?: context.filesDir, Config.savedImageDir)
        if (!dir.exists() && !dir.mkdirs()) return ""
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
