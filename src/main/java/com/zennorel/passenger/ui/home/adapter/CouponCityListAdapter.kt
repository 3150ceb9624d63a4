/*
 * Shows each ServiceCityBean's name in tv_city_name. A null item leaves the row's previous text
 * unchanged.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.ServiceCityBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CouponCityListAdapter : BaseQuickAdapter<ServiceCityBean, BaseViewHolder>(R.layout.item_coupon_city_list) {
    override fun convert(helper: BaseViewHolder, item: ServiceCityBean?) {
        item?.let { helper.setText(R.id.tv_city_name, it.name) }
    }
}
