/*
 * Shows a coupon's usage rules in a dialog. showCouponInfo fills in the text and opens the dialog.
 * On confirm, the trimmed text currently in that view is passed to block and the dialog closes;
 * the close icon only dismisses.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.CouponInfoBean

class ShopDiscountDialog(context: Context, block: (bean: String) -> Unit) :
    Dialog(context, R.style.dialogTransparent) {

    private var ruleText: TextView
    private var confirmButton: Button
    private var closeButton: ImageView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        window?.run { windowManager.defaultDisplay.height }
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_discount, null)
        setContentView(view)
        closeButton = findViewById(R.id.iv_close)
        ruleText = findViewById(R.id.et_remarks)
        confirmButton = findViewById(R.id.btn_confirm)
        closeButton.setOnClickListener { dismiss() }
        // The text is read at click time, so block receives whatever the view holds then.
        confirmButton.setOnClickListener {
            block(ruleText.text.trim().toString())
            dismiss()
        }

    }

    /**
     * Each non-null field adds its label, its value and a newline, in a fixed order: amount,
     * services, car types, cities and period. For example, a bean with only amount and cities set
     * gives two lines. A null bean clears the text.
     */
    fun showCouponInfo(bean: CouponInfoBean?) {
        val content = if (bean == null) "" else
            (bean.amount?.run { context.getString(R.string.max_discount) + this + "\n" } ?: "") +
                    (bean.display_order_use_types?.run {
                        context.getString(R.string.available_service) + this + "\n"
                    } ?: "") +
                    (bean.usable_cars?.run {
                        context.getString(R.string.available_car_type) + this + "\n"
                    } ?: "") +
                    (bean.cities?.run {
                        context.getString(R.string.available_city) + this + "\n"
                    } ?: "") +
                    (bean.limit_times?.run {
                        context.getString(R.string.available_period) + this + "\n"
                    } ?: "")
        ruleText.text = content
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        show()

    }
}
