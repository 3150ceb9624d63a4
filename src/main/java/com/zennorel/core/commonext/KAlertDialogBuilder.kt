/*
 * Wraps AlertDialog.Builder so a dialog can be configured step by step, often inside a lambda, and
 * then shown. The setters pass values straight to the builder. The button helpers resolve string
 * resources, then wrap the click handler so the caller's callback runs first and SensorsData
 * dialog tracking runs after it. Settings made after show() go to the builder and do not change
 * the dialog already shown.
 */
package com.zennorel.core.commonext

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.zennorel.core.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * AlertDialog 扩展  apply... 分布初始化
 */
class KAlertDialogBuilder( //找到context句柄
    private val ctx: Context
) {
    private val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
    /**
     * Stays null until show(). Each show() creates a new dialog and replaces this reference, so
     * dismiss() reaches only the latest one.
     */
    private var dialog: AlertDialog? = null
    fun setCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    fun setCustomTitle(title: View) {
        builder.setCustomTitle(title)
    }


    /**
     * Does nothing and returns null if show() was never called.
     */
    fun dismiss(): Unit? = dialog?.dismiss()

    /**
     * 取消回调事件
     */
    fun setOnCancelListener(onCancel: () -> Unit) {
        // The DialogInterface passed by the builder is dropped, since the callback takes no
        // arguments.
        builder.setOnCancelListener {
            onCancel.invoke()
        }
    }

    fun setOnDismissListener(onDismiss: () -> Unit) {
        builder.setOnDismissListener {
            onDismiss.invoke()
        }
    }

    fun setMessageRes(@StringRes message: Int) {
        builder.setMessage(message)
    }

    fun setMessage(title: CharSequence) {
        builder.setMessage(title)
    }

    fun setTitleRes(@StringRes title: Int) {
        builder.setTitle(title)
    }

    fun setTitle(title: CharSequence) {
        builder.setTitle(title)
    }


    /**
     * Defaults to the "no" string and a handler that dismisses the dialog.
     */
    fun negativeButtonRes(
        @StringRes negativeRex: Int = R.string.string_no,
        onClick: (dialog: DialogInterface) -> Unit = { dialog: DialogInterface -> dialog.dismiss() }
    ) {
        negativeButton(ctx.getString(negativeRex), onClick)
    }

    fun negativeButton(
        title: String,
        onClick: (dialog: DialogInterface) -> Unit = { dialog: DialogInterface -> dialog.dismiss() }
    ) {
        // If onClick throws, the tracking call after it does not run.
        builder.setNegativeButton(title) { p0, which ->
            onClick.invoke(p0)
            SensorsDataAutoTrackHelper.trackDialog(p0, which)
        }
    }


    /**
     * Unlike the negative and positive helpers, this one has no default title or handler.
     */
    fun neutralButtonRes(
        @StringRes neutralButton: Int,
        onClick: (dialog: DialogInterface) -> Unit
    ) {
        neutralButton(ctx.getString(neutralButton), onClick)
    }

    fun neutralButton(title: String, onClick: (dialog: DialogInterface) -> Unit) {
        builder.setNeutralButton(title) { p0, which ->
            onClick.invoke(p0)
            SensorsDataAutoTrackHelper.trackDialog(p0, which)
        }
    }

    /**
     * The title defaults to R.string.ok, but a click handler is always required.
     */
    fun positiveButtonRes(
        @StringRes positiveButton: Int = R.string.ok,
        onClick: (dialog: DialogInterface) -> Unit
    ) {
        positiveButton(ctx.getString(positiveButton), onClick)
    }

    fun positiveButton(title: String, onClick: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(title) { p0, which ->
            onClick.invoke(p0)
            SensorsDataAutoTrackHelper.trackDialog(p0, which)
        }
    }

    fun show(): KAlertDialogBuilder {
        dialog = builder.create()
        // Cannot be null here, because it was assigned on the line above.
        dialog!!.show()
        return this
    }


}
