/*
 * Binds one sub-item of a fee breakdown as a tag and an amount, striking through the amount
 * whenever the item's line value is not zero.
 */
package com.zennorel.passenger.ui.order.adapter

import android.graphics.Paint
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.OrderAmountDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PriceDetailAdapter : BaseQuickAdapter<OrderAmountDetailBean, BaseViewHolder>(R.layout.item_price_detail) {

    override fun convert(helper: BaseViewHolder, item: OrderAmountDetailBean) {
        if (item.line == 0) {
            //正常情况下
            helper.getView<TextView>(R.id.tv_content).paint.flags = 0
            helper.getView<TextView>(R.id.tv_content).paint.isAntiAlias = true//抗锯齿
        } else {
            //需要添加删除线
            helper.getView<TextView>(R.id.tv_content).paint.isAntiAlias = true//抗锯齿
            helper.getView<TextView>(R.id.tv_content).paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG //加删除线
        }
        helper.setText(R.id.tv_tag, item.label)
            .setText(R.id.tv_content, item.price)

    }

}
