/*
 * Fills coupon cards from CouponInfoBean with a style chosen by the adapter's constructor type.
 * Types 1 and 2 set the card background and an amount label. Any other type sets only the four
 * common texts. Type 1 reads the bean's type field and type 2 reads its cate field to choose a
 * percent, dollar or plain-text label.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.core.ext.formatPercentText
import com.zennorel.core.ext.formatAmountAfterDollar
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.CouponInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * type is fixed for the adapter's life, so all cards in one list share a style.
 */
class CouponListCardAdapter(private val type: Int) : BaseQuickAdapter<CouponInfoBean, BaseViewHolder>(R.layout.view_me_coupon_card) {
    override fun convert(helper: BaseViewHolder, m: CouponInfoBean?) {
        // m may be null, in which case each of these views is given null text.
        helper.setText(R.id.tv_big_title, m?.name)
        helper.setText(R.id.tv_title_big, m?.type_txt)
        helper.setText(R.id.tv_card_usable_cars, m?.usable_cars)
        helper.setText(R.id.tv_date, m?.expire_txt)
        when (type) {
            1, 2   -> {
                helper.setBackgroundRes(R.id.cl_card, if (type == 1) R.drawable.bg_me_coupon_card else R.drawable.bg_welfare_discount_coupon)
                // tv_title_big is hidden and the amount cleared on every bind, so a recycled card
                // drops the previous coupon's labels. The branches below show them again.
                helper.setGone(R.id.tv_title_big, true)
                helper.setText(R.id.tv_title_amount, "")
                // The same bean field means different things per card style: type for style 1,
                // cate for style 2.
                val couponType = if (type == 1) m?.type else m?.cate
                when (couponType) {
                //折扣券
                    1    -> {
                        helper.setVisible(R.id.tv_title_amount, true)
                        // Example: amount 15 gives "15%off", formatted by formatPercentText with
                        // 24.
                        helper.setText(R.id.tv_title_amount, "${m?.amount}%off".formatPercentText(24))
                    }
                //代金券
                    2    -> {
                        helper.setVisible(R.id.tv_title_amount, true)
                        // Example: amount 10 gives "$10", formatted by formatAmountAfterDollar
                        // with 24.
                        helper.setText(R.id.tv_title_amount, "$${m?.amount}".formatAmountAfterDollar(24))
                    }
                    3    -> {
                        // Style 1 shows tv_title_big plus type_txt as the label. Style 2 shows the
                        // amount as a dollar value instead.
                        if (type == 1) {
                            helper.setGone(R.id.tv_title_big, false)
                            helper.setVisible(R.id.tv_title_amount, true)
                            helper.setText(R.id.tv_title_amount, m?.type_txt?.let { it.formatAmountAfterDollar(22, false) })
                        } else if (type == 2) {
                            helper.setVisible(R.id.tv_title_amount, true)
                            helper.setText(R.id.tv_title_amount, "$${m?.amount}".formatAmountAfterDollar(24))

                        }
                    }
                    4    -> {
                        // Only style 2 handles value 4, showing type_txt. Style 1 keeps the
                        // cleared label.
                        if (type == 2) {
                            helper.setGone(R.id.tv_title_big, false)
                            helper.setVisible(R.id.tv_title_amount, true)
                            helper.setText(R.id.tv_title_amount, m?.type_txt?.let { it.formatAmountAfterDollar(22, false) })
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }
}
