/*
 * Looks up resources and display values through the application instance, so callers need no
 * Context of their own. The screen sizes come from the display metrics of the application's
 * resources.
 */
package com.zennorel.core.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zennorel.core.AwesomeQlyApplication
import kotlin.math.roundToInt

object UIUtil {
    @JvmStatic
    fun getContext(): Context = AwesomeQlyApplication.getInstance()

    /** Density-independent pixels to pixels, rounded, e.g. 10 at density 3 gives 30. */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * getContext().resources.displayMetrics.density).roundToInt()

    /** Scaled pixels (text sizes, following the user's font scale) to pixels, rounded. */
    @JvmStatic
    fun sp2px(sp: Float): Int = (sp * getContext().resources.displayMetrics.scaledDensity).roundToInt()

    /**
     * Returns the colour as an ARGB int, resolved with the application's context rather than an
     * activity's.
     */
    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(getContext(), resId)

    /**
     * Uses the application's resources, so the text follows the application's configuration.
     */
    @JvmStatic
    fun getString(@StringRes resId: Int): String = getContext().getString(resId)

    @JvmStatic
    fun getScreenWidth(): Int = getContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = getContext().resources.displayMetrics.heightPixels

    @JvmStatic
    fun getPackageName(): String = getContext().packageName
}
