/*
 * Binds coupon cards. The cate value decides how the headline amount is formatted, and the status
 * decides whether the use-now button or a used or expired stamp shows, and how faded the card is.
 * Taps on tv_use_now go to the adapter's child-click listener. Each status branch sets the
 * visibility and alpha of every view it touches, so a recycled card does not keep the previous
 * coupon's status look.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.SpannableString
import android.widget.RelativeLayout

import com.zennorel.core.ext.formatAmountAfterDollar
import com.zennorel.core.ext.formatPercentText
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.WelfareCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WelfareCouponAdapter :
    BaseQuickAdapter<WelfareCouponBean, BaseViewHolder>(R.layout.item_welfare_discount_coupon) {
    override fun convert(holder: BaseViewHolder, item: WelfareCouponBean) {
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_type, item.type_txt)
            .setText(R.id.tv_more_detail, mContext.getString(R.string.more_details))
            .setText(R.id.tv_date, item.expire_txt)

        // tv_type is made visible first because only cate 4 hides it below. Without this reset, a
        // recycled card from a cate 4 coupon would keep it hidden.
        holder.setGone(R.id.tv_type, true)
        // 处理 tv_title_amount 的显示
        when (item.cate) {
            1 -> {
                // With amount 20, the string handed to formatPercentText is "20%off".
                val amountText = "${item.amount}%off".formatPercentText(24)
                holder.setText(R.id.tv_title_amount, amountText)
            }
            2, 3 -> {
                // Cate 2 and 3 share the dollar format: amount 15 gives "$15".
                val amountText = "$${item.amount}".formatAmountAfterDollar(24)
                holder.setText(R.id.tv_title_amount, amountText)
            }
            4 -> {
                // Cate 4 uses type_txt itself as the headline, so the separate tv_type label is
                // hidden and the text does not show twice.
                holder.setGone(R.id.tv_type, false)
                val typeTxt: SpannableString? = item.type_txt?.formatAmountAfterDollar(22, false)
                holder.setText(R.id.tv_title_amount, typeTxt)
            }
        }

        holder.addOnClickListener(R.id.tv_use_now)

        when (item.status) {
            1 -> {
                // 可用
                holder.setGone(R.id.tv_use_now, true)
                holder.setGone(R.id.iv_status, false)
                holder.setAlpha(R.id.tv_name, 1.0f)
                holder.setAlpha(R.id.tv_more_detail, 1.0f)
                holder.setAlpha(R.id.tv_type, 1.0f)
                holder.setAlpha(R.id.tv_date, 1.0f)
                // 恢复背景透明度
                holder.getView<RelativeLayout>(R.id.rl_container).background.mutate().alpha = 255
            }
            2 -> {
                // 已使用
                holder.setGone(R.id.tv_use_now, false)
                holder.setGone(R.id.iv_status, true)
                holder.setImageResource(R.id.iv_status, R.drawable.ic_discount_state_used)
                holder.setAlpha(R.id.tv_name, 0.4f)
                holder.setAlpha(R.id.tv_more_detail, 0.4f)
                holder.setAlpha(R.id.tv_type, 0.4f)
                holder.setAlpha(R.id.tv_date, 0.4f)
                // mutate() gives this view its own background copy, so the alpha change does not
                // spread to other views sharing the drawable. 102 is 40% of 255, matching the 0.4
                // text alpha.
                holder.getView<RelativeLayout>(R.id.rl_container).background.mutate().alpha = 102
            }
            3 -> {
                // 已过期
                holder.setGone(R.id.tv_use_now, false)
                holder.setGone(R.id.iv_status, true)
                holder.setImageResource(R.id.iv_status, R.drawable.ic_discount_state_past_due)
                holder.setAlpha(R.id.tv_name, 0.4f)
                holder.setAlpha(R.id.tv_more_detail, 0.4f)
                holder.setAlpha(R.id.tv_type, 0.4f)
                holder.setAlpha(R.id.tv_date, 0.4f)
                holder.getView<RelativeLayout>(R.id.rl_container).background.mutate().alpha = 102
            }
        }
    }
}
