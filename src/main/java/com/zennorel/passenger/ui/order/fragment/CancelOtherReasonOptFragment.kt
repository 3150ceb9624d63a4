/*
 * Bottom-sheet dialog that collects a free-text cancellation reason and passes it to a listener.
 * The caller builds it with newInstance and registers the callback through setListener; without a
 * listener, submitting still closes the dialog but the text goes nowhere. onViewCreated wires all
 * behaviour: typing toggles the submit button, submit forwards the raw text and dismisses, and the
 * delete icon dismisses without notifying anyone.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.mvp.BaseBottomDialogFragment
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.blankj.utilcode.util.KeyboardUtils

class CancelOtherReasonOptFragment :BaseBottomDialogFragment() {

    interface OnClickOptListener{
        fun onReasonConfirmed(reason:String)
    }

    /**
     * Resolved lazily on first read, so the first read must come after the view exists, which
     * onViewCreated guarantees.
     */
    private val etReason by lazy { view?.findViewById<View>(R.id.et_reason) as EditText }
    private val submitView by lazy { view?.findViewById<View>(R.id.tv_submit) as TextView }
    private val ivDelete by lazy { view?.findViewById<View>(R.id.iv_delete) as ImageView }

    private var listener: OnClickOptListener? = null

    fun setListener(listener: OnClickOptListener) {
        this.listener = listener
    }

    companion object{
        fun newInstance():CancelOtherReasonOptFragment{
            val f = CancelOtherReasonOptFragment()
            return  f
        }
    }

    override fun getLayoutResource(): Int  = R.layout.fragment_cancel_other_reason

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        submitView.setOnClickListener {
            // The callback and the dismiss share one block, so they run together or not at all;
            // with no attached activity neither runs.
            activity?.runIfNetworkConnected {
                // The text is passed exactly as typed, with no trimming.
                listener?.onReasonConfirmed(etReason.text.toString())
                dismissSafely()
            }
        }
        // Submit is enabled only while the input holds at least one character; clearing the field
        // disables it again.
        etReason.addOnTextChangedListener { text ->
            submitView.isEnabled = text.isNotEmpty()
        }
        ivDelete.setOnClickListener {
            dismissSafely()
        }
        // open the soft keyboard for the reason input
        delayFunc {
            KeyboardUtils.showSoftInput(etReason)
        }

    }

}
