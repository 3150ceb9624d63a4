/*
 * Binds one nearby-shop row: name, status text, and distance and address joined by a space.
 * job_status 1 gets the 0066ff colour and background, and any other value gets grey. The map and
 * phone icons are child click targets that the host handles.
 */
package com.zennorel.passenger.ui.life.adapter

import androidx.core.content.ContextCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 附近门店列表
 */
class ShopBranchAdapter :
    BaseQuickAdapter<ShopInfoBean, BaseViewHolder>(R.layout.adapter_shop_branch) {
    override fun convert(helper: BaseViewHolder, item: ShopInfoBean) {
        helper.setText(R.id.tv_shop_name, item.name)
        helper.setText(R.id.tv_shop_status, item.status_txt)
        helper.setText(R.id.tv_distance_address, item.distance + " " + item.address)
        // Both branches set colour and background, so a recycled row never keeps the previous
        // shop's style.
        if (item.job_status == 1) {
            helper.setTextColor(R.id.tv_shop_status, ContextCompat.getColor(mContext, R.color.color_0066ff))
            helper.setBackgroundRes(R.id.tv_shop_status, R.drawable.bg_circle_0066ff_4dp)
        } else {
            helper.setTextColor(R.id.tv_shop_status, ContextCompat.getColor(mContext, R.color.color_959595))
            helper.setBackgroundRes(R.id.tv_shop_status, R.drawable.bg_circle_959595_4dp)
        }
        helper.addOnClickListener(R.id.iv_map, R.id.iv_phone)
    }

}
