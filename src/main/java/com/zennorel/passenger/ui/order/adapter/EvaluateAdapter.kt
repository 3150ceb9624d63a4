/*
 * Shows each evaluation label as a checkable item whose checked state mirrors the label's
 * isSelected flag.
 */
package com.zennorel.passenger.ui.order.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.EvaluateStartsLabelBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EvaluateAdapter : BaseQuickAdapter<EvaluateStartsLabelBean.Son, BaseViewHolder>(R.layout.item_evaluate) {
    override fun convert(helper: BaseViewHolder, item: EvaluateStartsLabelBean.Son) {
        helper.setText(R.id.rb, item.name)
        helper.setChecked(R.id.rb, item.isSelected)
    }
}
