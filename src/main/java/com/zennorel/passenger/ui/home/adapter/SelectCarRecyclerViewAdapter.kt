/*
 * Binds each LimousineBean to one row of item_limousine_select: name, currency, expected rides,
 * optional type tag, car image, discounted fare, a struck-through original price when it differs,
 * a selected highlight and a waiting overlay with a Lottie car animation. The waiting flag is
 * shared by every row and read only inside convert, so a change made through setWaiting shows only
 * on rows that are bound again after it.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.LimousineBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectCarRecyclerViewAdapter :
    BaseQuickAdapter<LimousineBean, BaseViewHolder>(R.layout.item_limousine_select) {
    //是否处于听单状态
    private var waiting = false
    override fun convert(helper: BaseViewHolder, item: LimousineBean) {
        // Every bind first shows the main block and car info and hides the wait overlay, because a
        // recycled holder keeps the visibility of the row it showed before; the waiting branch at
        // the end sets the overlay again.
        helper.setGone(R.id.llt_item_main, true)
            .setGone(R.id.flt_item_wait, false)
            .setGone(R.id.llt_car_info, true)
            .setText(R.id.tv_car_name, item.name)
            .setText(R.id.tv_currency, item.currency_code)
            .setText(R.id.tv_ride_num, item.expect_times)
        // TextUtils.isEmpty counts null as empty, so a missing or blank tag hides the tag view.
        if (TextUtils.isEmpty(item.display_car_type_tag)) {
            helper.setGone(R.id.tv_car_name_type, false)
        } else {
            helper.setGone(R.id.tv_car_name_type, true)
            helper.setText(R.id.tv_car_name_type, item.display_car_type_tag)
        }

        // The fare (tv_staff_vip_price) shows for every rider; an enterprise or member discount
        // hides the ordinary VIP price, otherwise the VIP price follows isDiscount.
        helper.setGone(R.id.tv_staff_vip_price, true)
        // Either discount above zero hides tv_vip_price whatever isDiscount says; for example
        // enp_discount_amount 5 and enpmember_discount_amount 0 hides it.
        if (item.enp_discount_amount > 0 || item.enpmember_discount_amount > 0) {
            helper.setGone(R.id.tv_vip_price, false)
        } else {
            helper.setGone(R.id.tv_vip_price, item.isDiscount)
        }
        val tvVipPrice = helper.getView<TextView>(R.id.tv_staff_vip_price)
        val tvPrice = helper.getView<TextView>(R.id.tv_car_count)
        //车型图片
        val img = item.img
        val iconView = helper.getView<ImageView>(R.id.iv_icon)
        img.loadImage(iconView, R.drawable.ic_real_time_car_img)
        tvVipPrice.text = item.discount_price_str
        tvPrice.paint.isAntiAlias = true
//        如果展示的价格和会员折扣相等、不展示原价 不等就显示原价
        if (item.price.toDouble() == item.discount_price.toDouble()) {
            tvPrice.gone()
        } else {
            //添加中划线
            tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // The struck-through text uses display_price, not price, after the currency code and a
            // space, for example "USD 15.00".
            tvPrice.text = "${item.currency_code} ${item.display_price}"

            tvPrice.setTextColor(getColorCompat(R.color.color_969aa8))
            tvPrice.visible()
        }

        if (item.isSelected) {
            helper.setImageResource(R.id.iv_select, R.drawable.ic_language_select)
            helper.setBackgroundColor(
                R.id.llt_item_main,
                ContextCompat.getColor(mContext, R.color.color_ddebf8)
            )
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.ic_pay_unselected)
            helper.setBackgroundColor(
                R.id.llt_item_main,
                ContextCompat.getColor(mContext, R.color.white)
            )
        }
        val carAnimation = helper.getView<LottieAnimationView>(R.id.lav_car)
        // The animation is cancelled when not waiting, so a recycled row does not keep playing it.
        if (waiting) {
            helper.setGone(R.id.flt_item_wait, true)
            carAnimation.playAnimation()
        } else {
            helper.setGone(R.id.flt_item_wait, false)
            carAnimation.cancelAnimation()
        }
    }

    /**
     * Only stores the flag; nothing is refreshed here.
     */
    fun setWaiting(waiting: Boolean) {
        this.waiting = waiting
    }
}
