/*
 * A Glide bitmap transformation that paints a stroked circle over a copy of the image. The circle
 * is centred, and its size comes from the bitmap's smaller side, the border width and the inset.
 * The disk cache key, equality and hash all derive from the same three parameters, so Glide reuses
 * a result only for an identical border.
 */
package com.zennorel.core.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rings a (circle-cropped) image with a border of [borderWidth] px in [borderColor], inset by [offset] px. */
class GlideBorderTransform(
    private val borderWidth: Int,
    private val offset: Float,
    private val borderColor: Int
) : BitmapTransformation() {
    /**
     * Lets callers pass the inset as whole pixels.
     */
    constructor(borderWidth: Int, offset: Int, borderColor: Int) : this(borderWidth, offset.toFloat(), borderColor)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Draws on a mutable ARGB_8888 copy, so the input bitmap itself is not painted on. The
        // pool and the out sizes are not used.
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth.toFloat()
            color = borderColor
        }
        // The stroke is centred on the radius. For example, with a 100×100 bitmap, borderWidth 4
        // and offset 2, the radius is 50−2−2 = 46, so the ring spans 44 to 48 and ends 2 px inside
        // the edge.
        val radius = minOf(result.width, result.height) / 2f - borderWidth / 2f - offset
        Canvas(result).drawCircle(result.width / 2f, result.height / 2f, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideBorderTransform($borderWidth,$offset,$borderColor)".toByteArray())
    }

    /**
     * Matches the fields in the cache key, so equal transforms share memory cache entries.
     */
    override fun equals(other: Any?) = other is GlideBorderTransform && other.borderWidth == borderWidth &&
        other.offset == offset && other.borderColor == borderColor

    override fun hashCode() = (borderWidth * 31 + offset.hashCode()) * 31 + borderColor
}
