/*
 * Implements Matisse's ImageEngine by building Glide RequestOptions for each call and handing
 * them, with the target view, to the loadUri extension. Full images are sized resizeX by resizeY
 * at high priority. Thumbnails are a resize-by-resize square, center-cropped, with a placeholder.
 * The GIF methods set the same options as their static counterparts.
 */
package com.zennorel.core.glide.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.zennorel.core.ext.loadUri
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

class GlideEngine : ImageEngine {

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        val requestOptions = RequestOptions()
            .override(resizeX, resizeY)
            .priority(Priority.HIGH)
        uri.loadUri(context, requestOptions, imageView)
    }

    /**
     * Same options as loadImage; no GIF-specific option is set.
     */
    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        val requestOptions = RequestOptions()
            .override(resizeX, resizeY)
            .priority(Priority.HIGH)
        uri.loadUri(context, requestOptions, imageView)
    }

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable, imageView: ImageView, uri: Uri) {
        val requestOptions = RequestOptions()
            .placeholder(placeholder)
            .override(resize, resize)
            .centerCrop()

        uri.loadUri(context, requestOptions, imageView)

    }

    /**
     * Same options as loadThumbnail: a square center crop with a placeholder.
     */
    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable, imageView: ImageView, uri: Uri) {
        val requestOptions = RequestOptions()
            .placeholder(placeholder)
            .override(resize, resize)
            .centerCrop()
        uri.loadUri(context, requestOptions, imageView)
    }
}
