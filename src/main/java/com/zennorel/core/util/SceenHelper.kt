package com.zennorel.core.util

import android.content.Context

object SceenHelper {
    /** Height of the status bar in pixels, 0 when the system declares none. */
    @JvmStatic
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
