/*
 * Puts each DiscountTypeBean's title into its row's single label and registers no click targets.
 */
package com.zennorel.passenger.ui.life.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.DiscountTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 门店优惠券类型对应适配器
 */
class ShopLabelAdapter :
    BaseQuickAdapter<DiscountTypeBean, BaseViewHolder>(R.layout.adapter_shop_label) {
    override fun convert(helper: BaseViewHolder, bean: DiscountTypeBean?) {
        // A null bean sets null text.
        helper.setText(R.id.tv_label, bean?.title)
    }
}
