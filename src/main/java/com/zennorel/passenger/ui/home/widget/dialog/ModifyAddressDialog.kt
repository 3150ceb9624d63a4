/*
 * Shows a dialog for a changed address that presents two prices and a timeline of stops.
 * expectPrice is split on spaces into a currency label and an amount, price is shown struck
 * through, and list goes straight to the timeline view. Confirm runs block and cancel dismisses.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zennorel.business.view.TimeLineBean
import com.zennorel.business.view.TimelineLayout
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.passenger.R

/**
 * price fills the struck-through field and expectPrice fills the main amount, which is the
 * opposite of what the names suggest.
 */
class ModifyAddressDialog(
    context: Activity,
    price: String,
    expectPrice: String,
    list: List<TimeLineBean>,
    block: () -> Unit
) : Dialog(context, R.style.dialogTransparent) {
    private var threeLineLayout: TimelineLayout
    private var tvPrice: TextView
    private var tvCurrency: TextView
    private var tvExpectPrice: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_address, null)
        setContentView(dialogContentView)
        setDialogLayout(ViewGroup.LayoutParams.WRAP_CONTENT)
        threeLineLayout = findViewById(R.id.timeline_layout)
        tvCurrency = dialogContentView.findViewById(R.id.tv_currency)
        tvPrice = dialogContentView.findViewById(R.id.tv_price)
        val vipPriceView: View = dialogContentView.findViewById(R.id.tv_vip_price)
        tvExpectPrice = dialogContentView.findViewById(R.id.expect_price)
        // Assigning instead of or-ing makes strike-through the only flag left on this paint.
        tvExpectPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // "¥ 25.00" gives currency "¥" and amount "25.00". "25.00" has no space, so currency is
        // cleared and the whole string is the amount. Any parts after the second are dropped.
        val priceSplit = expectPrice.split(" ")
        if (priceSplit.size > 1) {
            tvCurrency.text = priceSplit[0]
            tvPrice.text = priceSplit[1]
        } else {
            tvCurrency.text = ""
            tvPrice.text = expectPrice
        }
        tvExpectPrice.text = price
        threeLineLayout.setTimeLineData(list)
        // Only block runs here, so the dialog is not dismissed by this listener.
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            block()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
