/*
 * Binds the trip remarks block: it sets the heading passed in at construction, caps how many
 * characters the remark field accepts, and swaps the add-remark prompt for the input area when
 * tapped. The bound EditText is exposed with a private setter so the caller can read the typed
 * remark.
 */
package com.zennorel.passenger.ui.order.adapter

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.business.ui.holder.HomeViewHolder
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager

/**
 * 行程备注
 */
class OrderRemarksAdapter(mContext: Context, name: String) :
    SimpleVLayoutAdapter(mContext, 1, SingleLayoutHelper()) {

    private var remarkTitle: String = name

    var remarkEditText: EditText? = null
        private set

    override fun getLayoutId(): Int
        = R.layout.item_order_remarks

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.findViewById<TextView>(com.zennorel.business.R.id.tv_name).text = remarkTitle
        // Reassigned on every bind, so it points at the field in the most recently bound view and
        // stays null until the first bind.
        remarkEditText = holder.itemView.findViewById(R.id.et_input)
        // The limit comes from the config's max_order_remark and falls back to 20 when the index
        // data, its configs or that value is null.
        remarkEditText?.filters =
            arrayOf(InputFilter.LengthFilter(ServiceCityManager.instanceLazy.indexData?.configs?.max_order_remark ?: 20))
        holder.itemView.findViewById<TextView>(R.id.tv_add_remark).setOnClickListener {
            holder.itemView.findViewById<View>(R.id.tv_add_remark).hide()
            holder.itemView.findViewById<View>(R.id.ll_remark).show()
        }
    }



}
