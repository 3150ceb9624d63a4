/*
 * Binds each PickupAndDropOffAirportBean to a row, setting the icon from a drawable resource id
 * and the title and content text, with no click or visibility handling.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.PickupAndDropOffAirportBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PickupAndDropOffAirportAdapter : BaseQuickAdapter<PickupAndDropOffAirportBean, BaseViewHolder>(R.layout.item_pickup_and_drop_off_airport) {

    override fun convert(helper: BaseViewHolder, item: PickupAndDropOffAirportBean) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.content)
    }
}
