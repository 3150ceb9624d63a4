package com.zennorel.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zennorel.core.Config
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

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

    /** Draws the drawable in the colour resource (its own colours are replaced, alpha kept). */
    fun colorFilter(context: Context, drawable: Drawable, @ColorRes colorRes: Int) {
        drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Decodes the image file, subsampled by powers of two while it stays at least [reqWidth] x
     * [reqHeight]; 0 for both decodes it at full size. Null when the file can't be decoded.
     */
    fun decodeFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) sample *= 2
            options.inSampleSize = sample
            options.inJustDecodeBounds = false
        }
        return BitmapFactory.decodeFile(path, options)
    }

    /** Null when the stream holds no decodable image. */
    fun decodeStream(input: InputStream): Bitmap? = BitmapFactory.decodeStream(input)

    /** Width and height of the image file without decoding it; both 0 when unreadable. */
    fun getImageSize(path: String?): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }
}
