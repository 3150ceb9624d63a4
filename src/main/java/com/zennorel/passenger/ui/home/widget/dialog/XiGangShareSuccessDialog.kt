/*
 * Shows a plain dialog after a share succeeds, sized to 80 percent of the display width, which
 * closes when its layout or the area outside it is tapped. Tapping the layout dismisses first and
 * then runs the caller's callback, while outside taps close it without running the callback.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.zennorel.passenger.R
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class XiGangShareSuccessDialog(context: Context, block: () -> Unit) : Dialog(context, R.style.dialogTransparent) {


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_xigang_share_success, null)
        setContentView(view)

        window?.run {
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.also {
                // For example, a display 1080 px wide gives a width of 864 px.
                it.width = (windowManager.defaultDisplay.width * 0.8).toInt()
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setCanceledOnTouchOutside(true)
        }

        // Throttled so that repeat taps within 500 ms do not run the callback twice.
        RxView.clicks(view.findViewById<View>(R.id.rl_layout)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
            block.invoke()
        }
    }
}
