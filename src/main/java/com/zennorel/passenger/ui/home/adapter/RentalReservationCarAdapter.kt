/*
 * Renders a rental car card: selection styling, name, seat text, image and a price block. The
 * price block shows either the basic price alone or the discount price with the basic price struck
 * through. Selection comes from the bean's isSelect flag, while the price caption comes from the
 * order held by OrderManager.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennorel.business.util.FontsUtil
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lihang.ShadowLayout

class RentalReservationCarAdapter :
        BaseQuickAdapter<RentalCarsBean, BaseViewHolder>(R.layout.item_rental_reservation_car) {

    override fun convert(helper: BaseViewHolder, bean: RentalCarsBean?) {

        bean?.let {
            // A selected card hides its shadow and gets the stroked background, and an unselected
            // one gets its shadow and white fill back. Both branches set this state because
            // holders are recycled, and a null bean skips the block.
            if (bean.isSelect) {
                helper.getView<ShadowLayout>(R.id.sl_item_rental_reservation_car)
                        .setShadowHidden(true)
                helper.setBackgroundRes(
                        R.id.cl_rental_car_root,
                        R.drawable.shape_stroke_f98546_solid_f0_8
                )
            } else {
                helper.getView<ShadowLayout>(R.id.sl_item_rental_reservation_car)
                        .setShadowHidden(false)
                helper.setBackgroundColor(
                        R.id.cl_rental_car_root,
                        ContextCompat.getColor(mContext, R.color.white)
                )
            }
        }
        helper.getView<TextView>(R.id.tv_car_name).paint.setFakeBoldText(true)
        helper.setTypeface(R.id.tv_car_price, FontsUtil.getInstance().typeface)
        helper.setTypeface(R.id.tv_car_currency, FontsUtil.getInstance().typeface)
        helper.setText(R.id.tv_car_name, bean?.name)
        helper.setText(R.id.tv_car_number, bean?.seat_count_text)
        // The price and currency set here are written again by the discount comparison below,
        // which decides the shown values.
        helper.setText(R.id.tv_car_price, bean?.basics_price)
        helper.setText(R.id.tv_car_currency, bean?.currency_code)
        bean?.let {
            bean?.img?.let { img ->
                img.loadImage(
                        helper.getView(R.id.iv_icon),
                        placeholder = R.drawable.ic_real_time_car_img
                )
            }
        }
        // The caption depends on the held order's isIntercityHailing flag and not on the item.
        helper.setText(
                R.id.tv_car_price_title,
                if (OrderManager.instance.order.isIntercityHailing) mContext.let {
                    mContext.getString(
                            R.string.combo_package_price
                    )
                } else mContext.let { mContext.getString(R.string.package_price) }
        )
        // TextUtils.equals treats two nulls as equal, so a null bean takes the no-discount path.
        // Example: basic 120 and discount 120 shows only 120 with its caption. Basic 120 and
        // discount 99 shows 99 and a struck-through line of currency code, a space, then 120.
        if (TextUtils.equals(bean?.basics_price, bean?.discount_price)) {
            //无优惠
            helper.setGone(R.id.tv_car_price_current, false)
            // The caption shows only without a discount; with one, the struck-through original
            // price takes its place.
            helper.setGone(R.id.tv_car_price_title, true)
            helper.setText(R.id.tv_car_price, bean?.basics_price)
            helper.setText(R.id.tv_car_currency, bean?.currency_code)
        } else {
            //有优惠
            helper.setGone(R.id.tv_car_price_current, true)
            helper.setGone(R.id.tv_car_price_title, false)
            helper.setText(R.id.tv_car_price, bean?.discount_price)
            helper.setText(R.id.tv_car_currency, bean?.currency_code)
            helper.getView<TextView>(R.id.tv_car_price_current).paint.flags =
                    Paint.STRIKE_THRU_TEXT_FLAG
            helper.getView<TextView>(R.id.tv_car_price_current).text = "${bean?.currency_code} ${bean?.basics_price}"
            helper.getView<TextView>(R.id.tv_car_price_current).setTextColor(getColorCompat(R.color.color_969aa8))
        }
    }
}
