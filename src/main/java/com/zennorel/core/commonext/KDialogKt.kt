/*
 * Entry points that create a KAlertDialogBuilder from a Context or Fragment. None of them shows
 * the dialog, so the caller must call show(). alertDialogWithTitle sets the title only when it is
 * non-null, then the message, then runs init, so init can override both. The Fragment version
 * throws when the fragment is not attached to an activity.
 */
package com.zennorel.core.commonext

import android.content.Context

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Context.alertDialogWithTitle(
    @StringRes message: Int,
    @StringRes title: Int?,
    init: (KAlertDialogBuilder.() -> Unit)?
): KAlertDialogBuilder {
    val builder = KAlertDialogBuilder(this)
    title?.let(builder::setTitleRes)
    builder.setMessageRes(message)
    init?.invoke(builder)
    return builder
}

fun Context.alertDialog(init: KAlertDialogBuilder.() -> Unit): KAlertDialogBuilder {
    //简化写法 使用the {} block 代替 an interface
    return KAlertDialogBuilder(this).apply(init)
}

/**
 * Support fragment extension.
 *
 */
fun Fragment.fragmentAlertDialog(init: KAlertDialogBuilder.() -> Unit): KAlertDialogBuilder =
    activity!!.alertDialog(init)
