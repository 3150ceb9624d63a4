/*
 * Wraps a SeekBar listener so that each progress change reaches a lambda with its fromUser flag,
 * and each released touch is reported to the SensorsData auto-track helper as a click.
 */
package com.zennorel.core.commonext

import android.widget.SeekBar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

inline fun SeekBar.onProgressChanged(crossinline onChange: (Int, Boolean) -> Unit) {
    // This replaces any listener already set on the bar.
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onChange.invoke(progress,fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        @SensorsDataInstrumented
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
        }
    })
}
