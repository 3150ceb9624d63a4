/*
 * Collects a free-text remark and hands it, trimmed, to block when the user confirms; the close
 * icon dismisses without calling block. showWithRemarks fills in the field and forces the soft
 * keyboard visible before showing the dialog.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.passenger.R

/**
 * 选择个性化备注
 */
class CompanyHailingOthersDialog(context: Context,
                                 block: (remarks: String) -> Unit) : Dialog(context, R.style.dialogTransparent) {

    private val closeView: ImageView
    private val remarksEdit: EditText
    private val confirmButton: Button

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_company_hailing_others, null))
        setDialogLayout(ViewGroup.LayoutParams.WRAP_CONTENT)

        closeView = findViewById(R.id.iv_close)
        remarksEdit = findViewById(R.id.et_remarks) as EditText
        confirmButton = findViewById(R.id.btn_confirm) as Button
        closeView.setOnClickListener {
            dismiss()
        }
        confirmButton.setOnClickListener {
            // Leading and trailing whitespace is dropped, e.g. "  no smoking " becomes "no
            // smoking". A blank field yields an empty string, which is still passed on.
            block.invoke(remarksEdit.text.trim().toString())
            dismiss()
        }
    }

    fun showWithRemarks(remarks: String?) {
        // A null remarks value leaves the field empty.
        remarksEdit.setText(remarks)
        remarksEdit.isFocusable = true
        remarksEdit.isFocusableInTouchMode = true
        remarksEdit.requestFocus()
        // Asks for the keyboard to appear with the window, so the focused field can be typed into
        // at once.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        show();
    }
}
