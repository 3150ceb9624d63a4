/*
 * Binds each coupon of a package as one fixed-width card in a horizontal list, and builds the
 * coupon's price line as a SpannableString whose layout depends on the coupon type. The card width
 * is cached in WelfareCouponListManager.selectedPosition, which the single-coupon rows of
 * CouponPackageListAdapter also fill and read.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.Coupon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CouponPackageItemListAdapter(data: List<Coupon>) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_coupon_package_list_item,data) {

    override fun convert(helper: BaseViewHolder, item: Coupon?) {
        // A null item binds nothing, so the holder keeps whatever it showed before.
        if(item!=null){
            val llCouponCard=helper.getView<LinearLayout>(R.id.ll_coupon_card)
            //调整每个item宽度
            val layoutParams = llCouponCard.layoutParams
            // The width is computed only while the cached value is zero or negative, and every
            // later card reuses it. It uses integer division: on a 1080 px screen where dp2px(30f)
            // gives 90, (1080 - 90) / 4 = 247 px.
            if(WelfareCouponListManager.selectedPosition<=0){
                WelfareCouponListManager.selectedPosition = (UIUtil.getScreenWidth()-UIUtil.dp2px(30f))/4
            }
            layoutParams.width=WelfareCouponListManager.selectedPosition
            llCouponCard.layoutParams=layoutParams

            helper.setText(R.id.tv_coupon_title_hint,item.order_use_types_txt)

            //构造TextView for Price
            val tvCouponPriceHint=helper.getView<TextView>(R.id.tv_coupon_price_hint)
            //根据类型设置显示价格TitleI
            when(item.type){
                1->{
                    // For a percentage coupon, the span starts just past the "%", so only the unit
                    // is drawn at text_size_12. For example, amount 20 and unit "off" give
                    // "20%off", with the span on indices 3 to 6.
                    val sp = SpannableString(item.amount.toString()+"%"+item.unit)
                    sp.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_12)),item.amount.toString().length+1,sp.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvCouponPriceHint.text=sp
                }
                2->{
                    // For a fixed-amount coupon, only the leading "$" (index 0 to 1) is drawn at
                    // text_size_12.
                    val sp = SpannableString("$"+item.amount.toString())
                    sp.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_12)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvCouponPriceHint.text=sp
                }
                3->{
                    // Type 3 shows type_text in full at text_size_16. Any other type leaves the
                    // price view's text as it was.
                    val sp = SpannableString(item.type_text)
                    sp.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_16)),0,item.type_text.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvCouponPriceHint.text=sp
                }
            }

        }

    }
}
