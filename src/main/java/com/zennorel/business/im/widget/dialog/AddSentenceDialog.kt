/*
 * A centred dialog for typing a short sentence. The constructor inflates the layout, sizes the
 * window to 80% of the display width, wires the cancel and confirm buttons, and adds a text
 * watcher that shows how many characters remain. When the dialog appears, onShow opens the soft
 * keyboard after a short delay. On confirm, the trimmed text goes to the listener set through
 * setConfirmListener, and the dialog closes either way.
 */
package com.zennorel.business.im.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.clearText
import com.blankj.utilcode.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AddSentenceDialog(context: Activity) : Dialog(context, R.style.dialogTransparent), View.OnClickListener,
    DialogInterface.OnShowListener {

    private val editText: EditText
    private val countTextView: TextView

    private var confirmListener: OnAddSentenceConfirm? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Makes the window background transparent, so only what the inflated layout draws is
        // visible.
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)

        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_add_sentence, null)
        editText = rootView.findViewById(R.id.et_content)
        countTextView = rootView.findViewById(R.id.tv_count)

        setContentView(rootView)

        // remove padding around the dialog
        val dialogWindow = window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        dialogWindow.attributes.apply {
            // Example: on a 1080 px wide display the dialog is 864 px wide, and its height follows
            // the content.
            width = (dialogWindow.windowManager.defaultDisplay.width * 0.8).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Reassigning attributes is what applies the changed width and height to the window;
            // changing the fields of the returned object alone does not.
            dialogWindow.attributes = this
        }

        rootView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)

        // show the number of characters left out of 100
        editText.addOnTextChangedListener {
            // The count is 100 minus the current length, so 30 typed characters shows 70.
            countTextView.text = (100 - it.length).toString()
        }

        // The dialog listens to its own show event, so the keyboard is requested every time it
        // becomes visible.
        setOnShowListener(this)
    }

    fun focusContent() {
        editText.clearText()
    }

    fun getEditText(): EditText = editText

    fun getCountTextView(): TextView = countTextView

    /**
     * Returns the dialog itself, so the call can be chained before show().
     */
    fun setConfirmListener(listener: OnAddSentenceConfirm): AddSentenceDialog {
        return this.apply { confirmListener = listener }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                // Empty or whitespace-only input is not reported to the listener, but the dialog
                // still closes below.
                if (confirmListener != null && editText.text.toString().trim().isNotEmpty()) {
                    confirmListener?.onConfirm(editText.text.toString().trim())
                }

                dismiss()
            }
        }
        // Reports the click to the analytics SDK after the dialog has handled it; clicks on any
        // other id are reported too.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onShow(di: DialogInterface?) {
        // Waits 200 ms on the computation scheduler, then delivers on the main thread, where the
        // keyboard request is made.
        Observable.timer(200, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                KeyboardUtils.showSoftInput(editText)
            }
    }

    /**
     * Implemented by callers to receive the trimmed, non-empty text when confirm is pressed.
     */
    interface OnAddSentenceConfirm {
        fun onConfirm(sentence: String)
    }
}
