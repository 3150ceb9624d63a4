/*
 * Runs one vibration of a given length on the device vibrator, choosing the API by platform
 * version.
 */
package com.zennorel.core.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateUtil {
    /** Vibrates once for [milliseconds]; devices without a vibrator do nothing. */
    @JvmStatic
    @JvmOverloads
    fun vibrate(context: Context, milliseconds: Long = 500) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // From API 26 (O), the length goes through a one-shot VibrationEffect at default strength.
        // Older versions take the milliseconds directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }
}
