/*
 * Shows rental car types as selectable chips, marking the row whose position equals
 * selectedPosition and reporting taps on the text as child clicks.
 */
package com.zennorel.passenger.ui.home.adapter

import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.model.RentCarTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RentCarTypeAdapter : BaseQuickAdapter<RentCarTypeBean, BaseViewHolder>(R.layout.item_rent_car_type) {

    /**
     * Starts at 0, so the first type is marked; setter only stores it, so a refresh is needed to
     * redraw.
     */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, bean: RentCarTypeBean?) {
        helper.setText(R.id.tv_content, bean?.name)
        helper.getView<TextView>(R.id.tv_content).isSelected = selectedPosition == helper.adapterPosition
        helper.addOnClickListener(R.id.tv_content)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
