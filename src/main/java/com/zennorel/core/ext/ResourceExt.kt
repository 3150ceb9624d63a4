/*
 * Resolves colors and strings through the application instance, or through a given context, and
 * converts dp to pixels with Config.scale. It also inflates layouts and shows toasts, skipping
 * empty text.
 */
package com.zennorel.core.ext

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import com.blankj.utilcode.util.ToastUtils
import kotlin.math.roundToInt

fun String.toCharSequence(): CharSequence = this

fun getColorCompat(colorId: Int): Int = ContextCompat.getColor(AwesomeQlyApplication.getInstance(), colorId)

fun Float.dp2px(): Int {
    // The values -1 and -2 are returned unchanged instead of being scaled. Any float that
    // truncates to them, such as -1.5f, also returns the truncated value.
    val halfResources = intArrayOf(-1, -2)
    if (this.toInt() in halfResources) {
        return this.toInt()
    }
    val density = Config.scale
    // With Config.scale at 2.0, 1.5f becomes 3, and 10.3f becomes 20.6, rounded to 21.
    return (this * density).roundToInt()
}

fun Int.toPx(): Int {
    val halfResources = intArrayOf(-1, -2)
    // This applies the same pass-through rule as Float.dp2px. With a scale of 3, 10 becomes 30.
    if (this in halfResources) {
        return this
    }
    val density = Config.scale
    return (this * density).roundToInt()
}

/** Same as [toPx]: [dimen] in dp to pixels. */
fun intDimenToPx(dimen: Int): Int = dimen.toPx()

/** Same as [toPx]. */
@JvmName("intDimenToPxOf")
fun Int.intDimenToPx(): Int = toPx()

/**
 * When viewGroup is not null, View.inflate attaches the view to it and returns viewGroup, not the
 * inflated child.
 */
fun Int.inflateLayout(mContext: Context,viewGroup: ViewGroup? =null): View = View.inflate(mContext,this,viewGroup)

fun showLongToastRes(resId: Int) {
    resId.getStringRes().showLongToast()
}

fun String.showLongToast() {
    // An empty string shows no toast, so a missing message is silently ignored.
    if (TextUtils.isEmpty(this)) {
        return
    }
    ToastUtils.showLong(this)
    return
}

fun String.showShortToast() {
    if (TextUtils.isEmpty(this)) {
        return
    }
    ToastUtils.showShort(this)
    return
}

/**
 * Formats the string resource with one Int argument, using the application context unless another
 * is given.
 */
fun Int.getFormattedString(arg1: Int, context: Context = AwesomeQlyApplication.getInstance()): String {
    return context.getString(this, arg1)
}

fun Int.getFormattedStringWithArg(arg1: String, context: Context = AwesomeQlyApplication.getInstance()): String {
    return context.getString(this, arg1)
}

fun Int.getStringRes(context: Context = AwesomeQlyApplication.getInstance()): String {
    return context.resources.getString(this)
}
