/*
 * Binds the same UserRuleInfoBean.Rules items as UseCarDesAdapter into the smaller
 * item_use_car_des_home layout, for a compact listing. The item fields are already display text,
 * so convert only copies them.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UseCarDesHomeAdapter :
    BaseQuickAdapter<UserRuleInfoBean.Rules, BaseViewHolder>(R.layout.item_use_car_des_home) {
    override fun convert(holder: BaseViewHolder, item: UserRuleInfoBean.Rules) {
        // The home variant shows only three fields: title, time and start place.
        holder.setText(R.id.tv_title, item.rule_type_txt)
            .setText(R.id.tv_time, item.time_section_txt)
            .setText(R.id.tv_start_place, item.location_start_txt)
    }
}
