/*
 * Collects a free-text remark in a wrap-content dialog and passes the trimmed text to `block` when
 * confirm is tapped. `showWithRemarks` pre-fills the field, focuses it and requests the soft
 * keyboard before showing. The close icon dismisses without calling `block`.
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

class RemarksDialog(context: Context, block: (String) -> Unit) : Dialog(context, R.style.dialogTransparent) {

    private var ivClose: ImageView
    private var etRemarks: EditText
    private var btnConfirm: Button

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_add_remarks, null)
        // 设置你的布局
        setContentView(contentView)
        setDialogLayout(ViewGroup.LayoutParams.WRAP_CONTENT)

        // These dialog-level lookups succeed only because `setContentView` ran first.
        ivClose = findViewById(R.id.iv_close)
        etRemarks = findViewById(R.id.et_remarks)
        btnConfirm = findViewById(R.id.btn_confirm)

        ivClose.setOnClickListener {
            dismiss()
        }

        btnConfirm.setOnClickListener {
            // Leading and trailing whitespace is removed, so whitespace-only input reaches `block`
            // as "". `block` runs before the dialog is dismissed.
            val trim = etRemarks.text.trim().toString()
            block(trim)
            dismiss()
        }
    }

    /**
     * A null `remarks` clears the field, since `setText(null)` shows empty text.
     */
    fun showWithRemarks(remarks: String?) {
        etRemarks.setText(remarks)
        etRemarks.isFocusable = true
        etRemarks.isFocusableInTouchMode = true
        etRemarks.requestFocus()
        // `SOFT_INPUT_STATE_ALWAYS_VISIBLE` makes the keyboard appear when the window gains focus
        // on `show()`.
        window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        show()
    }
}
