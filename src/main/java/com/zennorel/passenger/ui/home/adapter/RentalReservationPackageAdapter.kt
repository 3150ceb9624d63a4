/*
 * Renders a rental package card with the same selection styling as the car list. It then shows
 * either a no-rental label or formatted rental hours and included mileage, depending on whether
 * basics_time parses to zero.
 */
package com.zennorel.passenger.ui.home.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennorel.business.view.pick.ConvertUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.RentalCarsSuperBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lihang.ShadowLayout

class RentalReservationPackageAdapter :
        BaseQuickAdapter<RentalCarsSuperBean, BaseViewHolder>(R.layout.item_rental_reservation_package) {

    override fun convert(helper: BaseViewHolder, bean: RentalCarsSuperBean?) {

        // A selected package hides its shadow and takes the stroked background, and an unselected
        // one gets its shadow and white fill back; a null bean skips this.
        bean?.let {
            if (bean.isSelect) {
                helper.getView<ShadowLayout>(R.id.sl_item_rental_reservation)
                        .setShadowHidden(true)
                helper.setBackgroundRes(
                        R.id.ll_rental_package_root,
                        R.drawable.shape_stroke_ff8971_solid_f0
                )
            } else {
                helper.getView<ShadowLayout>(R.id.sl_item_rental_reservation)
                        .setShadowHidden(false)
                helper.setBackgroundColor(
                        R.id.ll_rental_package_root,
                        ContextCompat.getColor(mContext, R.color.white)
                )
            }
        }
        // A null bean or null basics_time compares unequal to 0.00, so it takes the hours branch
        // and not the no-rental label.
        if (bean?.basics_time?.toDouble() == 0.00) {
            helper.setGone(R.id.tv_basics_time, false)
            helper.setGone(R.id.tv_basics_mileage, false)
            helper.setGone(R.id.tv_no_rental, true)
            helper.getView<TextView>(R.id.tv_no_rental).paint.setFakeBoldText(true)
        } else {
            helper.setGone(R.id.tv_basics_time, true)
            helper.setGone(R.id.tv_basics_mileage, true)
            helper.setGone(R.id.tv_no_rental, false)
            // Hours are basics_time divided by 60, so 120 gives 2.0, which goes through
            // ConvertUtils.convertDoubleToInt before rental_hours formatting; a null time falls
            // back to 0.00.
            helper.getView<TextView>(R.id.tv_basics_time).paint.setFakeBoldText(true)
            //租赁时长
            val rentalTimeStr = String.format(
                mContext.getString(R.string.rental_hours),
                ConvertUtils.convertDoubleToInt((bean?.basics_time?.toDouble()?.div(60))?:0.00)
            )
            helper.setText(R.id.tv_basics_time, rentalTimeStr)
            //公里数
            val rentalMileageStr =
                String.format(mContext.getString(R.string.including_km), bean?.basics_mileage)
            // basics_mileage goes unconverted into the including_km format string.
            helper.setText(R.id.tv_basics_mileage, rentalMileageStr)
        }
    }
}
