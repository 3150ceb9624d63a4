/*
 * Lists the service cities held by ServiceCityManager as chips, and styles each chip from its
 * bean's check flag.
 */
package com.zennorel.passenger.ui.order.adapter

import androidx.core.content.ContextCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.manager.ServiceCityManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderCityFilterAdapter : BaseQuickAdapter<ServiceCityBean, BaseViewHolder>(R.layout.item_order_city_filter, ServiceCityManager.instance.serviceCities) {
    override fun convert(helper: BaseViewHolder, bean: ServiceCityBean?) {
        // A null bean sets nothing, so the recycled row keeps whatever it last showed.
        bean?.let { it ->
            helper.setText(R.id.tv_city, it.name)
            // Both branches set the background and the text colour, so a recycled chip never keeps
            // the other state's style.
            if(it.check) {
                helper.setBackgroundRes(R.id.tv_city, R.drawable.shape_ffeee5_radius)
                    .setTextColor(R.id.tv_city, ContextCompat.getColor(mContext, R.color.color_f98546))
            } else {
                helper.setBackgroundRes(R.id.tv_city, R.drawable.shape_f2f4f8_radius)
                    .setTextColor(R.id.tv_city, ContextCompat.getColor(mContext, R.color.color_373737))
            }
        }

    }
}
