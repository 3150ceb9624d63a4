/*
 * Binds the welfare coupon package list, where each bean's itemType selects one of two layouts.
 * Type 2 shows a package with a rotating background image, a status-styled buy button and a nested
 * horizontal list of its coupons. Any other type shows a single-coupon card filled from the
 * package's first coupon. backgroundCursor is the only state kept across binds: it advances in
 * bind order, and setNewData resets it. Touches on the background and buy button, and taps on
 * nested coupons, are all sent to the row itself, so one item click listener serves the whole row.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.CouponPackageBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lihang.ShadowLayout

/**
 * 福利卡券包列表适配器
 */
class CouponPackageListAdapter : BaseMultiItemQuickAdapter<CouponPackageBean, BaseViewHolder> (null){

    /**取得前一个位置 优惠券背景类型 方便下一位置取不同类型背景*/
    private var backgroundCursor = 0

    /**
     * Registers the two layouts: itemType 2 maps to the multi-coupon layout and 1 to the single
     * one. However, convert sends every type other than 2 down the single-coupon branch.
     */
    init {
        //多张卡券卡包
        addItemType(2, R.layout.item_coupon_package_list)
        //单张卡券卡包
        addItemType(1, R.layout.item_coupon_package_single_list)
    }

    override fun convert(helper: BaseViewHolder, item: CouponPackageBean?) {
        if(item!=null){
            if(item.itemType== 2){
                //多张卡券卡包

                //只使用三种背景
                //根据背景颜色状态取得对应背景
                if(item.backgroundType==0){
                    //避免轮换相同背景
                    if(backgroundCursor<3){
                        // A bean with backgroundType 0 has no background yet, so the cursor
                        // advances through 1, 2, 3, 0, 1, and so on. A fresh list therefore gets
                        // bg_item_coupon_one, two, three, then three again, because cursor values
                        // 3 and 0 both fall to else. Since the cursor moves per bind and not per
                        // position, the result follows the order in which rows are first bound.
                        backgroundCursor++
                    }else{
                        backgroundCursor = 0
                    }
                    // Storing the choice on the bean keeps the same background when the row is
                    // rebound after scrolling. A stored 0 still counts as unassigned, so the
                    // fourth row of each cycle picks again on its next bind.
                    item.backgroundType=backgroundCursor
                    when(backgroundCursor){
                        1->{
                            helper.setImageResource(R.id.iv_bg,R.drawable.bg_item_coupon_one)

                        }
                        2->{
                            helper.setImageResource(R.id.iv_bg,R.drawable.bg_item_coupon_two)
                        }
                        else->{
                            helper.setImageResource(R.id.iv_bg,R.drawable.bg_item_coupon_three)
                        }
                    }
                }else{
                    // The background is already assigned, so the stored type is reused and the
                    // cursor does not move.
                    when(item.backgroundType){
                        1 ->{
                            helper.setImageResource(R.id.iv_bg,R.drawable.bg_item_coupon_one)
                        }
                        2 ->{
                            helper.setImageResource(R.id.iv_bg,R.drawable.bg_item_coupon_two)
                        }
                        else->{
                            helper.setImageResource(R.id.iv_bg,R.drawable.bg_item_coupon_three)
                        }
                    }
                }

                helper.setText(R.id.tv_title,item.name_show)
                    .setText(R.id.tv_subtitle,item.num_show)
                    .setText(R.id.tv_price_hint,item.original_amount_txt)
                //添加删除线
                val tvPriceHint=helper.getView<TextView>(R.id.tv_price_hint)
                // Replaces the paint flags with the strike-through flag, so the original price is
                // drawn crossed out.
                tvPriceHint?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                //卡券背景
                helper.setOnTouchListener(R.id.sl_bg) { _, event -> helper.itemView.onTouchEvent(event) }
                //购买按钮点击事件
                helper.setOnTouchListener(R.id.sl_submit) { _, event -> helper.itemView.onTouchEvent(event) }
                //购买按钮
                val slSubmit  = helper.getView<ShadowLayout>(R.id.sl_submit)
                // Status 1 and 2 show "$" plus sell_amount followed by the deal string and keep
                // the original price visible. Status 3 and 4 use the grey color, hide the original
                // price and show only the sold-out or ended string. Any other status leaves the
                // button and price views as the previous bind left them.
                when(item.status){
                    //按钮: 价格+coupon_upcoming_deals（即将开抢）	 边框和文字都使用颜色color_05D592
                    1-> {
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_05D592),ContextCompat.getColor(mContext,R.color.color_05D592))
                        helper.setText(R.id.tv_price,"$"+item.sell_amount+mContext.getString(R.string.coupon_upcoming_deals))
                        //显示原价
                        tvPriceHint.visible()
                    }
                    //按钮: 价格+coupon_flash_deals(疯狂抢购)	 边框和文字颜色 使用color_FF883B到color_FF464D 渐变色
                    2-> {
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_FF883B),ContextCompat.getColor(mContext,R.color.color_FF464D))
                        helper.setText(R.id.tv_price,"$"+item.sell_amount+mContext.getString(R.string.coupon_flash_deals))
                        //显示原价
                        tvPriceHint.visible()
                    }
                    //按钮: coupon_sold_out（已售罄）	颜色color_d8d8d8
                    3->{
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_d8d8d8),ContextCompat.getColor(mContext,R.color.color_d8d8d8))
                        //隐藏原价
                        tvPriceHint.gone()
                        helper.setText(R.id.tv_price,mContext.getString(R.string.coupon_sold_out))
                    }
                    //按钮: coupon_end_of_deal（已结束）	颜色color_d8d8d8
                    4->{
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_d8d8d8),ContextCompat.getColor(mContext,R.color.color_d8d8d8))
                        //隐藏原价
                        tvPriceHint.gone()
                        helper.setText(R.id.tv_price,mContext.getString(R.string.coupon_end_of_deal))
                    }
                }

                //卡券列表
                val rvCouponCard=helper.getView<RecyclerView>(R.id.rv_coupon_card)
                // 设置布局管理器
                rvCouponCard.layoutManager = (LinearLayoutManager(mContext)).also {
                    // The list is horizontal so the fixed-width coupon cards sit side by side. A
                    // new layout manager and a new CouponPackageItemListAdapter are built on every
                    // bind. A tap on any nested coupon is reported to this adapter's item click
                    // listener with the outer row's layoutPosition, read at tap time, so it acts
                    // as a tap on the package.
                    it.orientation = LinearLayoutManager.HORIZONTAL
                }
                //初始化
                val couponAdapter = CouponPackageItemListAdapter(item.coupons)
                //关联卡券适配器
                rvCouponCard.adapter = couponAdapter
                //添加点击事件
                couponAdapter.setOnItemClickListener { _, _, _ ->
                    onItemClickListener?.onItemClick(
                        this@CouponPackageListAdapter, helper.itemView, helper.layoutPosition
                    )
                }

            }else{
                //单张卡券卡包
                //调整每个item宽度
                val llCouponCard=helper.getView<LinearLayout>(R.id.ll_coupon_card)
                //调整每个item宽度
                val layoutParams = llCouponCard.layoutParams
                // Uses the same width rule and the same shared cache as
                // CouponPackageItemListAdapter: the width is computed once while the cached value
                // is not positive, then reused. This makes the single card as wide as one nested
                // coupon card.
                if(WelfareCouponListManager.selectedPosition<=0){
                    WelfareCouponListManager.selectedPosition = (UIUtil.getScreenWidth()-UIUtil.dp2px(30f))/4
                }
                layoutParams.width=WelfareCouponListManager.selectedPosition
                llCouponCard.layoutParams=layoutParams

                // Unlike the multi-coupon layout, the price and original-price strings are built
                // here from sell_amount and original_amount.
                helper.setText(R.id.tv_title,item.name_show)
                    .setText(R.id.tv_subtitle,item.num_show)
                    .setText(R.id.tv_price,"$"+item.sell_amount)
                    .setText(R.id.tv_price_hint,mContext.getString(R.string.coupon_original_price)+item.original_amount)
                //添加删除线
                val tvPriceHint=helper.getView<TextView>(R.id.tv_price_hint)
                tvPriceHint?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                //购买按钮点击事件
                helper.setOnTouchListener(R.id.sl_submit) { _, event -> helper.itemView.onTouchEvent(event) }
                //购买按钮
                val slSubmit  = helper.getView<ShadowLayout>(R.id.sl_submit)
                //按钮文字
                val tvPriceHintSell  = helper.getView<TextView>(R.id.tv_submit_hint)
                // The button text is 14sp only when the app language is exactly "zh-cn", and 12sp
                // otherwise.
                tvPriceHintSell.setTextSize(TypedValue.COMPLEX_UNIT_SP,if(AppLanguageUtils.getAppLanguage()== "zh-cn") 14f else 12f)
                // Uses the same status-to-color mapping as the multi-coupon branch, but the label
                // goes into tv_submit_hint without the price. The original price's visibility is
                // not changed here for any status.
                when(item.status){
                    //按钮: coupon_upcoming_deals_with_wrap（即将开抢）	 边框和文字都使用颜色color_05D592
                    1-> {
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_05D592),ContextCompat.getColor(mContext,R.color.color_05D592))
                        tvPriceHintSell.text=mContext.getString(R.string.coupon_upcoming_deals_with_wrap)
                    }
                    //按钮:卡价格/coupon_flash_deals（疯狂抢购）	 边框和文字颜色 使用color_FF883B到color_FF464D 渐变色
                    2-> {
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_FF883B),ContextCompat.getColor(mContext,R.color.color_FF464D))
                        tvPriceHintSell.text=mContext.getString(R.string.coupon_flash_deals)
                    }
                    //按钮: coupon_sold_out（已售罄）	颜色color_d8d8d8
                    3->{
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_d8d8d8),ContextCompat.getColor(mContext,R.color.color_d8d8d8))
                        tvPriceHintSell.text=mContext.getString(R.string.coupon_sold_out)
                    }
                    //按钮: coupon_end_of_deal（已结束）	颜色color_d8d8d8
                    4->{
                        slSubmit.setGradientColor(ContextCompat.getColor(mContext,R.color.color_d8d8d8),ContextCompat.getColor(mContext,R.color.color_d8d8d8))
                        tvPriceHintSell.text=mContext.getString(R.string.coupon_end_of_deal)
                    }
                }


                //返回卡券对象,只有一张卡券的卡套,可以不从项目中取,直接绑上第一张
                val coupon = if(item.coupons.isNotEmpty()) item.coupons[0] else null
                // When the package has no coupons, the coupon title and price views are left as
                // they were.
                if(coupon!=null){
                    helper.setText(R.id.tv_coupon_title_hint,coupon.order_use_types_txt)

                    //构造TextView for Price
                    val tvCouponPriceHint=helper.getView<TextView>(R.id.tv_coupon_price_hint)
                    //根据类型设置显示价格TitleI
                    when(coupon.type){
                        // The price text uses the same per-type spans as
                        // CouponPackageItemListAdapter: a smaller unit after "%", a smaller "$"
                        // prefix, or type_text at text_size_16.
                        1->{
                            val sp = SpannableString(coupon.amount.toString()+"%"+coupon.unit)
                            sp.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_12)),coupon.amount.toString().length+1,sp.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tvCouponPriceHint.text=sp
                        }
                        2->{
                            val sp = SpannableString("$"+coupon.amount.toString())
                            sp.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_12)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tvCouponPriceHint.text=sp
                        }
                        3->{
                            val sp = SpannableString(coupon.type_text)
                            sp.setSpan(AbsoluteSizeSpan(mContext.resources.getDimensionPixelSize(R.dimen.text_size_16)),0,coupon.type_text.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tvCouponPriceHint.text=sp
                        }
                    }
                }
            }
        }
    }

    //新设置数据时 背景颜色序列清零 避免背景颜色切换混乱
    override fun setNewData(data: MutableList<CouponPackageBean>?) {
        super.setNewData(data)
        // After the reset, the first bean without a stored backgroundType gets bg_item_coupon_one
        // again. Beans that already carry a non-zero backgroundType keep it.
        backgroundCursor=0
    }

}
