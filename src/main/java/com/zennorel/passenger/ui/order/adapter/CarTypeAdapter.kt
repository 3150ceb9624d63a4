/*
 * Lists car-type names and adds a 10-unit top margin above the first row and a 10-unit bottom
 * margin below the last, so the list has padding at both ends.
 */
package com.zennorel.passenger.ui.order.adapter

import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setTopMargin
import com.zennorel.passenger.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarTypeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_car_type) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_car, item)

        // The first matching branch wins, so with a single item only the top margin is set. Middle
        // rows reset both margins because a recycled view may still carry an edge margin.
        when (helper.layoutPosition) {
            0 -> {
                helper.itemView.setTopMargin(intDimenToPx(10))
            }
            itemCount - 1 -> {
                helper.itemView.setBottomMargin(intDimenToPx(10))
            }
            else -> {
                helper.itemView.setTopMargin(intDimenToPx(0))
                helper.itemView.setBottomMargin(intDimenToPx(0))
            }
        }
    }
}
