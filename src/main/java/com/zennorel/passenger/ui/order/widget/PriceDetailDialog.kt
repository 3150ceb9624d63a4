/*
 * Transparent, cancelable dialog that lists a price breakdown: the constructor inflates the layout
 * and wires a RecyclerView to one reusable adapter, and showPriceDetail swaps in new rows before
 * showing.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.adapter.OrderPriceDetailAdapter
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean

class PriceDetailDialog(context: Context) : Dialog(context, R.style.dialogTransparent) {

    private val adapter = OrderPriceDetailAdapter()
    private lateinit var recyclerView: RecyclerView
    private lateinit var closeView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_price_detail, null)
        setCancelable(true)
        setContentView(view)
        // The lookups must follow setContentView, since the dialog can only find views in content
        // that is already attached.
        recyclerView = findViewById(R.id.rv_list)
        closeView = findViewById(R.id.tv_close)

        recyclerView.setLinearLayoutWithDivider(context)
        adapter.openLoadAnimation(1)
        recyclerView.adapter = adapter

        closeView.setOnClickListener {
            dismiss()
        }
    }

    fun showPriceDetail(bean: OrderPriceDetailBean) {
        // Replaces any rows from an earlier call with bean.cost_detail, so one dialog instance can
        // be reused for different orders.
        adapter.setNewData(bean.cost_detail)
        show()
    }

}
