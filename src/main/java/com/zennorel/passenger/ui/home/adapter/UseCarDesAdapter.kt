/*
 * Binds each usage rule of a UserRuleInfoBean into one row of item_use_car_des. It copies the
 * rule's ready-made text fields (rule type, scene, car type, time section, start and end place,
 * quota, validity) into eight TextViews, with no formatting or branching.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UseCarDesAdapter :
    BaseQuickAdapter<UserRuleInfoBean.Rules, BaseViewHolder>(R.layout.item_use_car_des) {
    override fun convert(holder: BaseViewHolder, item: UserRuleInfoBean.Rules) {
        holder.setText(R.id.tv_title, item.rule_type_txt)
            .setText(R.id.tv_scenes, item.scene_type_txt)
            .setText(R.id.tv_models, item.car_type_txt)
            .setText(R.id.tv_time, item.time_section_txt)
            .setText(R.id.tv_start_place, item.location_start_txt)
            .setText(R.id.tv_end_place, item.location_end_txt)
            .setText(R.id.tv_limit, item.quota_txt)
            .setText(R.id.tv_period_of_validity, item.time_validity_txt)
    }
}
