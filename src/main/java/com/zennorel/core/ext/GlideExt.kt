/*
 * Extension functions on strings, URIs and requests load images into views with Glide, save images
 * to storage and fetch bitmaps as Rx streams. loadImage is the main path. It screens the string,
 * adds size parameters to remote URLs, builds a bitmap request through applyRequestOptions and
 * withLoadListener, then calls into. When the listener sees an HTTP failure, it passes it to
 * handleLoadFailure, which records the URL in the shared mDisabledUrlList. Later loadImage calls
 * for that URL show the placeholder instead of requesting it again.
 */
package com.zennorel.core.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import cc.shinichi.library.tool.utility.common.NetworkUtil

import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.R
import com.zennorel.core.glide.transform.GlideBorderTransform
import com.zennorel.core.util.BitmapUtil
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import io.reactivex.Observable

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Process-wide list of URLs that failed with an HTTP error while the network check passed.
 * handleLoadFailure fills it and loadImage reads it; nothing in this file removes entries.
 */
private val mDisabledUrlList by lazy { ArrayList<String>() }

/**
 * Uses the same placeholder for loading and for errors, caches only the decoded resource on disk,
 * and turns off animation. The when applies one shape in priority order: blur, then circle with
 * border, then crossFade (which applies circleCrop), else the plain options. So blurTransform and
 * circleTransform both true gives blur only.
 */
fun RequestBuilder<*>.applyRequestOptions(
    placeholder: Int,
    blurTransform: Boolean,
    circleTransform: Boolean,
    circleWidth: Int,
    circleOffset: Int,
    borderColor: Int,
    crossFade: Boolean,
    radius: Int,
    centerCrop: Boolean
): RequestBuilder<*> {
    var option = RequestOptions()
            .placeholder(placeholder)
            .error(placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()
            .skipMemoryCache(false)
    // Corners are rounded only for a positive radius. With centerCrop, the image is cropped first
    // so the rounding lands on the cropped bounds.
    if (radius > 0) {
        option =
            if (centerCrop) {
                option.transforms(CenterCrop(), RoundedCorners(radius))
            } else {
                option.transforms(RoundedCorners(radius))
            }
    }

    return when {
        blurTransform -> apply(option.transform(BlurTransformation(25)))
        circleTransform -> apply(
            option.transforms(
                CircleCrop(),
                GlideBorderTransform(circleWidth, circleOffset, getColorCompat(borderColor))
            )
        )
        crossFade -> apply(option.circleCrop())
        else -> apply(option)
    }
}

/**
 * 加载本地url
 */
fun Uri.loadUri(context: Context, options: RequestOptions, imageView: ImageView) {
    Glide.with(context).load(this).apply(options).into(imageView)
}

/**
 * Follows the first cause four GlideException levels down and acts only when the last one is an
 * HttpException. A missing level or a different type returns at once, so an HttpException sitting
 * one level higher is ignored.
 */
fun GlideException.handleLoadFailure(url: String, target: BitmapImageViewTarget) {
    val exception = causes?.firstOrNull() as? GlideException
    val causes = exception?.causes?.firstOrNull() as? GlideException
    val exception2 = causes?.causes?.firstOrNull() as? GlideException
    val exception3 = exception2?.causes?.firstOrNull()
    if (null == exception3 || exception3 !is HttpException) return

    //网络可用却返回 HTTP 错误，记下该地址，之后不再请求
    if (NetworkUtil.b(UIUtil.getContext())) {
        // The contains check keeps each URL in the list only once.
        val shouldClear = !getDisabledUrls().contains(url)
        if (shouldClear) {
            getDisabledUrls().add(url)
        }
        try {
            // The clear is posted to the view's queue so it runs after the current failure
            // callback has returned. Any exception from post is swallowed.
            target.view.post {
                Glide.with(UIUtil.getContext())
                    .clear(target)
            }
        } catch (ignored: Exception) {
        }
    }
}

/**
 * Logs every failure and forwards those with a String model and a BitmapImageViewTarget to
 * handleLoadFailure. Both callbacks return false, so Glide still hands the error drawable or the
 * bitmap to the target.
 */
fun RequestBuilder<Bitmap>.withLoadListener(): RequestBuilder<Bitmap> {
    return this.listener(object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            LogUtils.d("glide", "onLoadFailed = ${e?.localizedMessage}")
            if (null != e && model is String && target is BitmapImageViewTarget) {
                e.handleLoadFailure(model, target)
            }
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    })
}

/**
 * Emits one bitmap and completes. submit().get() blocks and is not allowed on the main thread, so
 * subscribe on a background scheduler. An exception thrown by get() reaches the subscriber as
 * onError through Observable.create.
 */
fun String.getBitmap(context: Context): Observable<Bitmap> {
    return Observable.create {
        val bitmap = Glide.with(context).asBitmap()
            .load(this).submit().get()
        it.onNext(bitmap)
        it.onComplete()
    }
}

private fun getDisabledUrls(): MutableList<String> {
    return mDisabledUrlList
}

/**
 * Decodes at override(size), center-cropped, and shows a tenth-size thumbnail first. It uses the
 * same placeholder, caching and listener as loadImage's bitmap path.
 */
fun String.loadThumbnail(imageView: ImageView, placeholder: Int, size: Int) {
    Glide.with(imageView.context)
        .asBitmap()
        .load(this)
        .override(size)
        .centerCrop()
        .thumbnail(0.1f)
        .apply(
            RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .skipMemoryCache(false)
        )
        .withLoadListener()
        .into(imageView)
}

fun String.loadImage(
    imageView: ImageView,
    placeholder: Int = R.color.loading_color,
    needThumbnail: Boolean = false,
    imageSize: Int = 0,
    blurTransform: Boolean = false,
    circleTransform: Boolean = false,
    circleWidth: Int = 6,
    circleOffset: Float = 0.5f,
    circleColor: Int = R.color.pic_border,
    crossFade: Boolean = false,
    cornerRadius: Int = 0,
    centerCrop: Boolean = true
) {
    if (TextUtils.isEmpty(this)) {
        imageView.setImageResource(placeholder)
        return
    }

    if (getDisabledUrls().contains(this)) {
        Log.d("glide", "图片不可访问 $this")
        imageView.setImageResource(placeholder)
        return
    }

    val urlBuilder: RequestBuilder<*>
    var scopeUrl: String = this
    if (startsWith("file://") || startsWith("content://")) {
        urlBuilder = Glide.with(imageView.context)
            .load(this)
    } else {
        if (startsWith("drawable://") || endsWith("drawable://")) {
            val resIdStr = substring(lastIndexOf("/") + 1)
            try {
                imageView.setImageResource(resIdStr.toInt())
            } catch (e: Throwable) {
                e.printStackTrace()
                imageView.setImageResource(placeholder)
            }
            return
        }
        if (imageSize > 0) {
            //拼接图片处理参数：按宽度缩放并转为 webp
            val stringBuilder = StringBuilder(this)
            // A '?' past the first character counts as an existing query. With imageSize 200,
            // a.jpg becomes a.jpg?imageslim|imageView2/0/w/200/format/webp, and a.jpg?x=1 gets
            // &imageslim|... instead.
            if (this.indexOf("?") > 0) {
                stringBuilder.append("&")
            } else {
                stringBuilder.append("?")
            }
            scopeUrl = stringBuilder.append("imageslim")
                .append("|imageView2/0/w/")
                .append(imageSize)
                .append("/format/webp").toString()
        }
        if (scopeUrl.isEmpty() || null == imageView.context) {
            return
        }

        if (imageView.context is Activity) {
            if ((imageView.context as Activity).isFinishing) {
                return
            }
        }

        //开始请求
        val manager = Glide.with(imageView.context)
        // The GIF test reads the original string, not scopeUrl, so appended parameters don't hide
        // the .gif suffix. The GIF path sets no placeholder, transforms or failure listener.
        if (endsWith(".gif", ignoreCase = true)) {
            val builder = manager.asGif()
            builder.load(scopeUrl)
            urlBuilder = builder
        } else {
            var builder = manager.asBitmap()
            // circleWidth and circleOffset are dp values, converted to pixels here before they
            // reach GlideBorderTransform.
            builder.load(scopeUrl).applyRequestOptions(
                placeholder,
                blurTransform,
                circleTransform,
                SizeUtils.dp2px(circleWidth.toFloat()),
                SizeUtils.dp2px(circleOffset),
                circleColor,
                crossFade,
                cornerRadius,
                centerCrop
            )
            if (needThumbnail) {
                builder = builder.thumbnail(0.1f)
            }
            urlBuilder = builder.withLoadListener()
        }
    }
    urlBuilder.into(imageView)
}

/**
 * Loads through the application context, so the request is not bound to the view's screen
 * lifecycle. Only onResourceReady touches the view, and onLoadCleared leaves the last background
 * in place.
 */
fun String.setBackgroundFromUrl(view: View, placeholder: Int) {
    Glide.with(AwesomeQlyApplication.getInstance())
        .load(this)
        .apply(
            RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
        )
        .into(object : CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                view.background = resource
            }
        })
}

@SuppressLint("CheckResult")
fun String.saveImage(
    context: Context,
    @StringRes successTxt: Int = R.string.save_success,
    @StringRes failTxt: Int = R.string.save_fail
) {
    var target: SimpleTarget<Bitmap>
    when {
        !startsWith("file://") && !startsWith("content://") && startsWith("drawable://") -> {
            val resIdStr = substring(lastIndexOf("/") + 1)
            val drawable = ContextCompat.getDrawable(context, resIdStr.toInt())
            val path = BitmapUtil.saveBitmap(context, BitmapUtil.drawableToBitmap(drawable))
            if (!TextUtils.isEmpty(path)) {
                ToastUtils.showLong(
                    R.string.save_success.getFormattedStringWithArg(path)
                )
            } else {
                ToastUtils.showShort(failTxt)
            }
            return
        }
        else -> {
            if (this.isNotEmpty()) {
                target = object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val path = BitmapUtil.saveBitmap(context, resource)
                        if (!TextUtils.isEmpty(path)) {
                            ToastUtils.showShort(
                                R.string.save_success.getFormattedStringWithArg(path)
                            )
                        } else {
                            ToastUtils.showShort(failTxt)
                        }
                    }
                }
                Glide.with(context)
                    .asBitmap()
                    .load(this)
                    .into<SimpleTarget<Bitmap>>(target)
            }
            return
        }
    }
}
