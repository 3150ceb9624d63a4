/*
 * A non-cancelable, centered dialog that shows the network error layout and, when the agree view
 * is tapped, runs the caller's block and then dismisses itself.
 */
package com.zennorel.passenger.ui.welcome.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.passenger.R

class NetworkErrorDialog(
    context: Context,
    block: () -> Unit
) : Dialog(context, R.style.dialogTransparent) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        LayoutInflater.from(context).inflate(R.layout.dialog_network_error, null)
            .apply {
                setContentView(this)
                setCancelable(false)
                // The height comes from the display width, not its height: a 1080-pixel-wide
                // display gives 756 pixels.
                setDialogLayout(
                    width = WindowManager.LayoutParams.WRAP_CONTENT,
                    height = (window!!.windowManager.defaultDisplay.width * 0.7).toInt(),
                    gravity = Gravity.CENTER,
                    false
                )
                findViewById<View>(R.id.tv_agree).setOnClickListener {
                    // The block runs before dismiss, so the dialog is still showing while the
                    // block executes.
                    block.invoke()
                    dismiss()
                }
            }
    }
}
