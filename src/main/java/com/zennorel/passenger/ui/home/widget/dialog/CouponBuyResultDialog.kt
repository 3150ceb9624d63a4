/*
 * Shows a result dialog, 65% of the screen width, that back presses and outside taps cannot close,
 * so it closes only through its OK or close button or an outside call to dismiss. The constructor
 * picks one of two text styles from type and posts a matching button margin change. dismiss resets
 * the shared pay-success message and runs the caller's block before closing.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.viewModel.PaySuccessLiveData

/**
 * type 1 gives a small grey, normal-weight hint of up to 10 lines and a 47dp button margin. Any
 * other value gives a large orange bold hint limited to 2 lines and a 26dp margin.
 */
class CouponBuyResultDialog(context: Activity, hint: String, type: Int, private var block: () -> Unit) :
    Dialog(context, R.style.dialogTransparent), View.OnClickListener {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_buy_result, null)
        setContentView(view)
        window!!.let {
            // Clearing the decor view's padding lets the width set just below be the dialog's full
            // visible width.
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes.apply {
                // For example, a display 1080 px wide gives a dialog 702 px wide.
                width = (0.65 * it.windowManager.defaultDisplay.width).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            it.attributes = lp
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Both buttons route to onClick, which treats them alike and dismisses.
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        val tvHint: TextView = view.findViewById(R.id.tv_hint)
        val tvSubtitle: TextView = view.findViewById(R.id.tv_subtitle)
        val slOk: View = view.findViewById(R.id.sl_ok)
        tvHint.text = hint
        // The button margin is adjusted once the layout has been laid out
        val r = if (type == 1) {
            tvSubtitle.text = R.string.wallet_dialog_tip.getStringRes(context)
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
            tvHint.setTextColor(getColorCompat(R.color.color_373737))
            tvHint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvHint.maxLines = 10
            Runnable { adjustTopMarginLarge(slOk) }
        } else {
            tvSubtitle.text = R.string.coupon_buy_dialog_subtitle.getStringRes(context)
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            tvHint.setTextColor(getColorCompat(R.color.color_ff6123))
            tvHint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvHint.maxLines = 2
            Runnable { adjustTopMarginSmall(slOk) }
        }
        slOk.post(r)
    }

    private fun adjustTopMarginLarge(view: View) {
        // The cast requires sl_ok's parent to be a LinearLayout. Reassigning layoutParams is what
        // makes the new margin take effect.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.topMargin = UIUtil.dp2px(47F)
        view.layoutParams = params
    }

    private fun adjustTopMarginSmall(view: View) {
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.topMargin = UIUtil.dp2px(26F)
        view.layoutParams = params
    }

    /**
     * This runs on every call, whether or not the dialog is showing, so block fires once per
     * dismiss call. The message is cleared before block runs, and the dialog closes last.
     */
    override fun dismiss() {
        PaySuccessLiveData.messageLiveData.value = ""
        block()
        super.dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_ok,
            R.id.iv_close -> dismiss()
        }
    }
}
