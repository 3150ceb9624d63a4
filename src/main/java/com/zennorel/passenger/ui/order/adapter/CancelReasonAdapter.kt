/*
 * Shows the cancel-reason strings given at construction, one row each, and registers the row text
 * as a child click so taps reach the adapter's child-click listener.
 */
package com.zennorel.passenger.ui.order.adapter

import com.zennorel.passenger.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CancelReasonAdapter(list: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_cancel_reason, list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_reason, item).addOnClickListener(R.id.tv_reason)
    }

}
