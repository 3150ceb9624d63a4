/*
 * Binds one coupon row. discountMode decides which field picks the amount style and whether the
 * button at the literal view id reflects status. In mode 1 the amount comes from type and the
 * button from status. In mode 2 the amount comes from cate, and status is used only when send_rule
 * is 3. Every path registers clicks for that view and tv_rule, so the host's child click listener
 * always receives them.
 */
package com.zennorel.passenger.ui.life.adapter

import androidx.core.content.ContextCompat
import com.zennorel.core.ext.applySuperscriptPrefix
import com.zennorel.core.ext.formatAmountAfterDollar
import com.zennorel.core.ext.formatDiscountText
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.CouponInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 门店优惠券列表，展示领取或使用状态
 */
class ShopDiscountAdapter(private val discountMode: Int) :
    BaseQuickAdapter<CouponInfoBean, BaseViewHolder>(R.layout.adapter_shop_discount) {
    /**
     * The bean may be null. All its reads are null-safe, and a null bean matches no when branch,
     * so only the shared fields and click bindings apply.
     */
    override fun convert(helper: BaseViewHolder, bean: CouponInfoBean?) {
        helper.setText(R.id.tv_title, bean?.name)
        // The description is always hidden, and the big title is shown with type_txt unless a
        // later branch hides it.
        helper.setGone(R.id.tv_description, false)
        helper.setText(R.id.tv_title_big, bean?.type_txt)
        helper.setGone(R.id.tv_title_big, true)
        helper.setText(R.id.tv_use_date, bean?.expire_txt)

        // 1: 按优惠类型展示；2: 按优惠分类展示并区分领取规则；其他模式只绑定点击
        if (discountMode == 1) {
            // A type outside 1 to 3 sets nothing on tv_title_amount here.
            when (bean?.type) {
                // Percentage style: amount 20 becomes "20%off" before formatDiscountText.
                1 -> {
                    helper.setVisible(R.id.tv_title_amount, true)
                    helper.setText(
                        R.id.tv_title_amount,
                        (bean.amount + "%" + "off").formatDiscountText(24, false)
                    )
                }
                // Fixed-amount style: amount 5 becomes "$5" before applySuperscriptPrefix.
                2 -> {
                    helper.setVisible(R.id.tv_title_amount, true)
                    val applySuperscriptAndLetterPrefix =
                        ("$" + bean.amount).applySuperscriptPrefix(24, false)
                    helper.setText(R.id.tv_title_amount, applySuperscriptAndLetterPrefix)
                }
                // Text style: the big title is hidden and type_txt fills the amount view. A null
                // type_txt sets null text.
                3 -> {
                    helper.setGone(R.id.tv_title_big, false)
                    helper.setVisible(R.id.tv_title_amount, true)
                    helper.setText(
                        R.id.tv_title_amount,
                        bean.type_txt?.let { it.formatAmountAfterDollar(22, false) }
                    )
                }
            }

            // Statuses 0 to 3 each set text, background and colour. Every branch, including else,
            // registers the same two click targets.
            when (bean?.status) {
                0 -> {
                    helper.setText(2131298008, mContext.getString(R.string.title_coupon_redeem))
                    helper.setBackgroundRes(2131298008, R.drawable.bg_circle_ff6123_fill_4dp)
                    helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.white))
                    helper.addOnClickListener(2131298008, R.id.tv_rule)
                }
                1 -> {
                    helper.setText(2131298008, mContext.getString(R.string.title_coupon_had_redeem))
                    helper.setBackgroundRes(2131298008, R.drawable.bg_circle_ff6500_transparent_4dp)
                    helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.color_ff6123))
                    helper.addOnClickListener(2131298008, R.id.tv_rule)
                }
                2 -> {
                    helper.setText(2131298008, mContext.getString(R.string.title_coupon_had_used))
                    helper.setBackgroundRes(2131298008, R.drawable.bg_circle_959595_4dp)
                    helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.color_999999))
                    helper.addOnClickListener(2131298008, R.id.tv_rule)
                }
                3 -> {
                    helper.setText(2131298008, mContext.getString(R.string.title_no_coupon))
                    helper.setBackgroundRes(2131298008, R.drawable.bg_circle_959595_4dp)
                    helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.color_999999))
                    helper.addOnClickListener(2131298008, R.id.tv_rule)
                }
                else -> {
                    helper.addOnClickListener(2131298008, R.id.tv_rule)
                }
            }
        } else if (discountMode == 2) {
            // In this mode, cate decides the amount style; cate 2 and 3 render the same "$"
            // prefix.
            when (bean?.cate) {
                1 -> {
                    helper.setVisible(R.id.tv_title_amount, true)
                    helper.setText(
                        R.id.tv_title_amount,
                        (bean.amount + "%" + "off").formatDiscountText(24, false)
                    )
                }
                2 -> {
                    helper.setVisible(R.id.tv_title_amount, true)
                    val applySuperscriptAndLetterPrefix =
                        ("$" + bean.amount).applySuperscriptPrefix(24, false)
                    helper.setText(R.id.tv_title_amount, applySuperscriptAndLetterPrefix)
                }
                3 -> {
                    helper.setVisible(R.id.tv_title_amount, true)
                    val applySuperscriptAndLetterPrefix =
                        ("$" + bean.amount).applySuperscriptPrefix(24, false)
                    helper.setText(R.id.tv_title_amount, applySuperscriptAndLetterPrefix)
                }
                // Same handling as type 3 in mode 1: the big title is hidden and type_txt is shown
                // as the amount.
                4 -> {
                    helper.setGone(R.id.tv_title_big, false)
                    helper.setVisible(R.id.tv_title_amount, true)
                    helper.setText(
                        R.id.tv_title_amount,
                        bean.type_txt?.let { it.formatAmountAfterDollar(22, false) }
                    )
                }
            }
            // Only send_rule 3 uses the status-driven button. Any other rule shows the
            // title_coupon_ride_get text and leaves background and colour unchanged.
            if (bean?.send_rule == 3) {
                when (bean?.status) {
                    0 -> {
                        helper.setText(2131298008, mContext.getString(R.string.title_coupon_redeem))
                        helper.setBackgroundRes(2131298008, R.drawable.bg_circle_ff6123_fill_4dp)
                        helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.white))
                        helper.addOnClickListener(2131298008, R.id.tv_rule)
                    }
                    1 -> {
                        helper.setText(2131298008, mContext.getString(R.string.title_coupon_had_redeem))
                        helper.setBackgroundRes(2131298008, R.drawable.bg_circle_ff6500_transparent_4dp)
                        helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.color_ff6123))
                        helper.addOnClickListener(2131298008, R.id.tv_rule)
                    }
                    2 -> {
                        helper.setText(2131298008, mContext.getString(R.string.title_coupon_had_used))
                        helper.setBackgroundRes(2131298008, R.drawable.bg_circle_959595_4dp)
                        helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.color_999999))
                        helper.addOnClickListener(2131298008, R.id.tv_rule)
                    }
                    3 -> {
                        helper.setText(2131298008, mContext.getString(R.string.title_no_coupon))
                        helper.setBackgroundRes(2131298008, R.drawable.bg_circle_959595_4dp)
                        helper.setTextColor(2131298008, ContextCompat.getColor(mContext, R.color.color_999999))
                        helper.addOnClickListener(2131298008, R.id.tv_rule)
                    }
                    else -> {
                        helper.addOnClickListener(2131298008, R.id.tv_rule)
                    }
                }
            } else {
                helper.setText(2131298008, mContext.getString(R.string.title_coupon_ride_get))
                helper.addOnClickListener(2131298008, R.id.tv_rule)
            }
        } else {
            // Any other mode binds only the clicks and leaves the amount and button content
            // untouched.
            helper.addOnClickListener(2131298008, R.id.tv_rule)
        }
    }
}
