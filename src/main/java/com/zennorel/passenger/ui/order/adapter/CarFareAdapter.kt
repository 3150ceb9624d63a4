/*
 * Lists fare lines as a label and a price. A price is struck through unless its line value is 0.
 */
package com.zennorel.passenger.ui.order.adapter

import android.graphics.Paint
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.OrderAmountDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarFareAdapter : BaseQuickAdapter<OrderAmountDetailBean, BaseViewHolder>(R.layout.item_car_fare) {
    override fun convert(helper: BaseViewHolder, item: OrderAmountDetailBean) {
        // Paint flags are set in both branches because holders are reused: a line of 0 clears any
        // earlier strike-through, and any other value sets strike-through together with
        // anti-aliasing.
        if ( item.line == 0){
            helper.getView<TextView>(R.id.tv_priceExpense).paint.flags = 0
            //抗锯齿
            helper.getView<TextView>(R.id.tv_priceExpense).paint.isAntiAlias = true
        }else {
            //抗锯齿
            helper.getView<TextView>(R.id.tv_priceExpense).paint.isAntiAlias = true
            //画中间水平线段
            helper.getView<TextView>(R.id.tv_priceExpense).paint.flags =  Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        helper.setText(R.id.tv_label, item.label).setText(R.id.tv_priceExpense, item.price)
    }
}
