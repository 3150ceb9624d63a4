/*
 * Fills a coupon card from a ReceiveCouponBean: the description, expiry text and a fixed
 * background, then an amount line. The coupon type picks the styling helper for that line, and a
 * quantity suffix is added when more than one coupon is held.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.core.ext.formatDiscountText
import com.zennorel.core.ext.applySuperscriptPrefix
import com.zennorel.core.ext.formatAmountAfterDollar
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.ReceiveCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ReceiveCouponListCardAdapter : BaseQuickAdapter<ReceiveCouponBean, BaseViewHolder>(R.layout.view_me_receive_coupon_card) {

    override fun convert(helper: BaseViewHolder, bean: ReceiveCouponBean?) {
        helper.setText(R.id.tv_title_desc, bean?.coupon_desc)
        // The rule line and, further down, the big title are always GONE on this card.
        helper.setGone(
            R.id.tv_title_desc_rule, false
        )
        helper.setText(R.id.tv_title_time, bean?.expire_time_desc)
        // For example, num 3 gives the suffix "x3", while 1, 0 or a null bean gives an empty
        // suffix.
        val num = bean?.num?.toInt() ?: 0
        var name = if (num > 1) {
            "x${bean?.num}"
        } else {
            ""
        }

        helper.setGone(R.id.tv_title_big, false)
        helper.setBackgroundRes(R.id.llt_main_layout,  R.drawable.bg_me_coupon_new_card)

        // Types 1, 2 and 3 each pass the same description-plus-suffix string, with 20 and false,
        // to a different core formatting helper. Any other type leaves tv_title_amount as the
        // recycled holder had it.
        when (bean?.type) {
            1 -> {
                helper.setVisible(R.id.tv_title_amount, true)
                val text=(bean?.coupon_type_desc + name).toString().formatDiscountText(20,false)
                helper.setText(R.id.tv_title_amount, text)
            }
            2 -> {
                helper.setVisible(R.id.tv_title_amount, true)
                val text=(bean?.coupon_type_desc + name).toString().applySuperscriptPrefix(20,false)
                helper.setText(R.id.tv_title_amount, text)
            }
            3 -> {
                helper.setVisible(R.id.tv_title_amount, true)
                val text=(bean?.coupon_type_desc + name).toString().formatAmountAfterDollar(20,false)
                helper.setText(R.id.tv_title_amount, text)
            }
            else -> {
            }
        }

    }

}
