package com.zennorel.core.ext

import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager

/**
 * Sizes and places the dialog's window: [width] and [height] in pixels or the layout constants,
 * at [gravity] (the bottom edge unless told), with no window padding around the content.
 */
fun Dialog.setDialogLayout(
    width: Int = WindowManager.LayoutParams.MATCH_PARENT,
    height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    gravity: Int = Gravity.BOTTOM,
    canceledOnTouchOutside: Boolean = true
) {
    setCanceledOnTouchOutside(canceledOnTouchOutside)
    val window = window ?: return
    window.decorView.setPadding(0, 0, 0, 0)
    val params = window.attributes
    params.width = width
    params.height = height
    params.gravity = gravity
    window.attributes = params
}
