/*
 * Shows a non-cancelable, centered terms dialog and reports the user's choice to the caller as an
 * integer: 0 for the disagree view, 1 for agree, 2 for the protocol view. Only agree dismisses the
 * dialog, so after 0 or 2 the caller decides whether to close it or keep it open.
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

class TermsAndProtocolDialog(
    context: Context,
    block: (Int) -> Unit
) : Dialog(context, R.style.dialogTransparent) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        LayoutInflater.from(context).inflate(R.layout.dialog_terms_and_protocol, null)
            .apply {
                setContentView(this)
                setCancelable(false)
                // The height is 85% of the display width; a 1080-pixel-wide display gives 918
                // pixels.
                setDialogLayout(
                    width = WindowManager.LayoutParams.WRAP_CONTENT,
                    height = (window!!.windowManager.defaultDisplay.width * 0.85).toInt(),
                    gravity = Gravity.CENTER,
                    false
                )
                findViewById<View>(R.id.tv_disagree).setOnClickListener {
                    block.invoke(0)
                }
                findViewById<View>(R.id.tv_agree).setOnClickListener {
                    block.invoke(1)
                    dismiss()
                }
                // The dialog stays open here, so the protocol view can be tapped any number of
                // times, and each tap sends 2 again.
                findViewById<View>(R.id.tv_protocol).setOnClickListener {
                    block.invoke(2)
                }
            }
    }
}
