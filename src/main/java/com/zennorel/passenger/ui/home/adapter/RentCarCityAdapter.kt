/*
 * Shows service cities as selectable chips, marking the row whose position equals selectedPosition
 * and reporting taps on the text as child clicks.
 */
package com.zennorel.passenger.ui.home.adapter

import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.model.RentCarServiceCitiesBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RentCarCityAdapter : BaseQuickAdapter<RentCarServiceCitiesBean, BaseViewHolder>(R.layout.item_rent_car_type) {

    /**
     * Starts at 0, so the first city is marked; setter only stores it, so a refresh is needed to
     * redraw.
     */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, bean: RentCarServiceCitiesBean?) {
        helper.setText(R.id.tv_content, bean?.name)
        helper.getView<TextView>(R.id.tv_content).isSelected = selectedPosition == helper.adapterPosition
        helper.addOnClickListener(R.id.tv_content)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
