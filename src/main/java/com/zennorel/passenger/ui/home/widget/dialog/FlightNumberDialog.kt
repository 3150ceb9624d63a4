/*
 * Shows a transparent, untitled dialog for entering a flight number, built entirely in init so the
 * edit field exists before showWithText runs. Confirm hands the trimmed text to block and then
 * dismisses. Cancel dismisses without calling block, so the caller only hears about confirmed
 * input.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.passenger.R

class FlightNumberDialog(context: Context, block: (String) -> Unit) :
    Dialog(context, R.style.dialogTransparent) {

    private var remarksEditText: EditText

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window!!
        window.setBackgroundDrawableResource(R.drawable.transparent_bg)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_flight_num, null))

        setDialogLayout(130.toPx())

        remarksEditText = findViewById(R.id.et_remarks)

        val dialog = this
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()

        }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Trimmed before the callback, so input made only of spaces arrives as an empty
            // string.
            block(remarksEditText.text.toString().trim())
            dialog.dismiss()

        }
    }

    fun showWithText(s: String?) {
        // Prefills the field, focuses it and asks for the keyboard to stay visible before show, so
        // the user can edit straight away.
        remarksEditText.setText(s)
        remarksEditText.setFocusable(true)
        remarksEditText.setFocusableInTouchMode(true)
        remarksEditText.requestFocus()
        //获取window
        val window = window!!
        //键盘状态
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        show()
    }

}
