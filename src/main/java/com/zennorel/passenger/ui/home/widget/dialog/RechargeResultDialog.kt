/*
 * Shows a non-cancelable recharge result dialog at 65% of screen width, displaying the amount from
 * `hint`. Every in-dialog close path goes through the overridden `dismiss()`. That method clears
 * the pay-success order id, runs `block`, then closes the dialog. The "later use" button
 * additionally posts `RechargeUseNowEvent` before dismissing.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.RechargeUseNowEvent
import com.zennorel.passenger.ui.home.viewModel.PaySuccessLiveData

class RechargeResultDialog(
    context: Activity,
    hint: String,
    block: () -> Unit
) : Dialog(context, R.style.dialogTransparent), View.OnClickListener {

    private var block: () -> Unit

    init {
        this.block = block
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_recharge_result, null)
        // 设置你的布局
        setContentView(contentView)
        // Decor padding is cleared so the computed width applies to the content itself. For
        // example, a 1080 px wide display gives (1080 × 0.65).toInt() = 702 px.
        val window = window!!
        window.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            val wm = it.windowManager
            val display = wm.defaultDisplay
            val screenWidth = display.width.toDouble()
            layoutParams.width = (screenWidth * 0.65).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
        }

        // Back presses and outside touches cannot close it, so the three buttons are the only
        // in-dialog way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        contentView.findViewById<TextView>(R.id.tv_later_use).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        // Every "$" is removed, so "$12.50" displays as "12.50".
        contentView.findViewById<TextView>(R.id.tv_money).text = hint.replace("$", "")
    }

    /**
     * Runs on every dismissal, including calls made from outside the dialog. The order id is reset
     * to "" before `block` runs, so `block` already sees the cleared value.
     */
    override fun dismiss() {
        PaySuccessLiveData.orderIdLiveData.value = ""
        block()
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close,
            R.id.tv_ok -> {
                dismiss()
            }
            R.id.tv_later_use -> {
                // This button is labelled "Use now" (use_now), so it posts the use-now event before
                // closing, unlike the close and OK buttons.
                RechargeUseNowEvent.post()
                dismiss()
            }
        }
    }
}
