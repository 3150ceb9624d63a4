/*
 * Shows each vehicle label string as one text item; RentCarListAdapter creates one of these for
 * each card's label list.
 */
package com.zennorel.passenger.ui.rent.adapter

import com.zennorel.passenger.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述:租车车辆标签适配器
 */
class RentCarLabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_rent_car_label) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_label, item)
    }

}
