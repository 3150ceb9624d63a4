package com.zennorel.core.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

/** Colour, transparency and icon shade of an activity's status bar. */
object StatusBarUtil {
    @JvmStatic
    fun setColor(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * The colour darkened by a black layer of [alpha] (0 leaves it as is, 255 gives black), the
     * way a translucent status bar over that colour looks.
     */
    @JvmStatic
    fun setColorWithAlpha(activity: Activity, @ColorInt color: Int, alpha: Int) {
        val keep = 1 - alpha.coerceIn(0, 255) / 255f
        val shaded = Color.argb(255, (Color.red(color) * keep).toInt(), (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt())
        setColor(activity, shaded)
    }

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Dark status bar icons and text (for light bars) when [dark], light ones otherwise. */
    @JvmStatic
    fun setDarkFont(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
