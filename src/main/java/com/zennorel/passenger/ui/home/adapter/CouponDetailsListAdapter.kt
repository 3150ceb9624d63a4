/*
 * Binds Coupon items into detail cards: the coupon's text fields, a card width shared through
 * WelfareCouponListManager, an expandable explanation section and a price label styled by coupon
 * type. The width is computed once from the screen width and cached in the manager's
 * selectedPosition, and every later bind reuses it. Visibility of the section follows each
 * coupon's isExpanded flag. Taps on tv_illustrate go to the adapter's child click listener, and
 * this class itself never changes the flag.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.Coupon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 优惠券详情列表适配器
 */
class CouponDetailsListAdapter : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_coupon_details) {
    /**
     * A null coupon leaves the row untouched.
     */
    override fun convert(helper: BaseViewHolder, coupon: Coupon?) {
        coupon?.let {
            helper.setText(R.id.tv_title, it.name)
                    .setText(R.id.tv_coupon_title_hint, it.order_use_types_txt)
                    .setText(R.id.tv_date, it.expire_time_txt)
                    .setText(R.id.tv_coupon_amount, it.amount_txt)
                    .setText(R.id.tv_can_use_order_type, it.order_use_types_txt)
                    .setText(R.id.tv_can_use_car_type, it.usable_car)
                    .setText(R.id.tv_can_use_city, it.city_id_txt)
                    .setText(R.id.tv_can_use_time, it.limit_times)
                    .setText(R.id.tv_num, "x${it.coupon_num}")
            val llCard = helper.getView<LinearLayout>(R.id.ll_coupon_card)
            val layoutParams = llCard.layoutParams
            val listManager = WelfareCouponListManager
            // A value of zero or below means the width has not been computed yet. Example: a 1080
            // px screen with 30 dp at density 3 (90 px) gives (1080 - 90) / 4 = 247 px.
            if (listManager.selectedPosition <= 0) {
                listManager.selectedPosition = (UIUtil.getScreenWidth() - UIUtil.dp2px(30f)) / 4
            }
            // Every card gets the same cached width, whatever its position.
            layoutParams.width = listManager.selectedPosition
            llCard.layoutParams = layoutParams
            helper.addOnClickListener(R.id.tv_illustrate)
            val clIllustrate = helper.getView<ConstraintLayout>(R.id.cl_illustrate)
            val tvIllustrate = helper.getView<TextView>(R.id.tv_illustrate)
            // Both branches set visibility and arrow, so a recycled row never keeps the previous
            // coupon's state. Gone hides the section without reserving space.
            if (it.isExpanded) {
                clIllustrate.visible()
                tvIllustrate.setRightDrawableRes(R.drawable.ic_coupon_illustrate_up)
            } else {
                clIllustrate.gone()
                tvIllustrate.setRightDrawableRes(R.drawable.ic_coupon_illustrate_down)
            }
            //设置价格和类型
            val tvPrice = helper.getView<TextView>(R.id.tv_coupon_price_hint)
            val priceStr: SpannableString
            // Any type other than 1, 2 or 3 returns before tvPrice is set.
            when (it.type) {
            //折扣券
                1 -> {
                    priceStr = SpannableString("${it.amount}%${it.unit}")
                    // Example: amount 20 with unit "off" gives "20%off". The span starts at 3
                    // ("20".length + 1 for '%'), so only "off" shrinks to text_size_12 and "20%"
                    // keeps the view's size.
                    priceStr.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_12)), it.amount.toString().length + 1, priceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
            //代金券
                2 -> {
                    priceStr = SpannableString("$" + it.amount)
                    // Example: amount 5 gives "$5", and only the dollar sign at index 0 is set to
                    // text_size_12.
                    priceStr.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            //服务券，只有文案
                3 -> {
                    // Service coupons show type_text alone, all of it at text_size_16, and return
                    // early because there is no amount.
                    priceStr = SpannableString(it.type_text)
                    priceStr.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_16)), 0, it.type_text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvPrice.text = priceStr
                    return
                }
                else -> return
            }
            // Reached only by types 1 and 2.
            tvPrice.text = priceStr
        }
    }
}
