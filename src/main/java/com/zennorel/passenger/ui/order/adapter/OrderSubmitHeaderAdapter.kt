/*
 * Binds the order submission header from the PriceBean given at construction. When price and
 * discount_price match, it shows one large price and no tip. Otherwise it shows both prices in a
 * smaller size and adds a tip line that highlights a level name and an amount.
 */
package com.zennorel.passenger.ui.order.adapter

import android.content.Context
import android.widget.TextView
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.business.ui.holder.HomeViewHolder
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.applySuperscriptPrefix
import com.zennorel.core.ext.buildPriceText
import com.zennorel.core.ext.highlightLevelAndAmount
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.PriceBean
import java.text.DecimalFormat

class OrderSubmitHeaderAdapter(
    mContext: Context,
    bean: PriceBean
) : SimpleVLayoutAdapter(mContext, 1, SingleLayoutHelper()) {

    private var priceBean: PriceBean = bean

    override fun getLayoutId(): Int
        = R.layout.item_order_submit_header

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val tvPrice = holder.itemView.findViewById<TextView>(R.id.tv_price)
        val tvTip = holder.itemView.findViewById<TextView>(R.id.tv_tip)
        //折扣价和原价相同时只显示一个价格并隐藏提示
        if (priceBean.price == priceBean.discount_price) {
            tvPrice.text = priceBean.display_discount_price.applySuperscriptPrefix()
            // setTextSize with a bare float uses sp, so a single price is 38sp against 30sp when
            // two prices share the line.
            tvPrice.textSize = 38f
            tvTip.hide()
        } else {
            tvPrice.textSize = 30f
            //设置价格
            tvPrice.text = "${priceBean.display_discount_price} ${DecimalFormat("0.00").format(priceBean.price)}".buildPriceText(24)
            //设置提示语
            tvTip.text = highlightLevelAndAmount(priceBean.tip, priceBean.font_tag.level_name, priceBean.font_tag.amount)
            tvTip.show()
        }
    }
}
