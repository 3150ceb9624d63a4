/*
 * Binds one coupon card per DiscountCouponBean, styled by a filter string that stays fixed for the
 * whole adapter. convert first fills texts and visibility from the bean. It then draws the select
 * mark, builds the amount line and the usage-limit rows, and sets the expand arrow and details
 * panel from item.isExpanded. Last, it applies the per-filter look. Rows are recycled, so anything
 * a branch changes must be set again on every bind; only the "unused" branch switches between two
 * looks, so only it restores what its other half altered.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zennorel.business.util.FontsUtil
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lihang.ShadowLayout

/**
 * selectable turns on the whole-row click and the select mark, filter picks one of the "unused",
 * "used", "expired" or "invalid" styles, and selectedCouponId is the coupon id drawn as chosen.
 */
class DiscountCouponAdapter(
    private val selectable: Boolean,
    private val filter: String,
    private val selectedCouponId: Int
) : BaseQuickAdapter<DiscountCouponBean, BaseViewHolder>(R.layout.item_discount_coupon) {

    /**
     * Adapter position of the first bound row whose id matched selectedCouponId, or -1 until one
     * is bound; nothing in this class resets it.
     */
    private var selectedPosition = -1
    override fun convert(helper: BaseViewHolder, item: DiscountCouponBean) {
        helper.setTypeface(R.id.tv_unit, FontsUtil.getInstance().typeface)
            .setTypeface(R.id.tv_amount, FontsUtil.getInstance().typeface)
            .setTypeface(R.id.tv_amount_symbol, FontsUtil.getInstance().typeface)

        // Bold comes from the Paint's fake-bold flag, so the view's typeface is left unchanged.
        helper.getView<TextView>(R.id.tv_description).paint.setFakeBoldText(true)
        // Despite its name this is the ShadowLayout details panel, shown or hidden further down
        // from item.isExpanded.
        val tv_instructions = helper.getView<ShadowLayout>(R.id.sl_instructions)
        // In this BaseViewHolder, setGone(id, true) makes a view visible and false removes it. So
        // type 1 shows tv_unit, hides the amount symbol and shows the amount with "%", while other
        // types do the reverse. iv_status shows only for the used, expired and invalid filters,
        // tv_use_now only for "unused" in a non-selectable list, and llt_text only for type 3. A
        // date text containing "/" takes color_969aa8, any other takes color_ff576a.
        helper
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_date, item.display_nearly_expired)
            .setTextColor(
                R.id.tv_date,
                if (item.display_nearly_expired.contains("/")) {
                    getColorCompat(R.color.color_969aa8)
                } else {
                    getColorCompat(R.color.color_ff576a)
                }
            )
            .setText(R.id.tv_unit, item.unit)
            .setText(R.id.tv_amount_symbol, item.unit)
            .setText(R.id.tv_amount, if (item.type == 1) item.amount + "%" else item.amount)
            .setGone(R.id.tv_unit, item.type != 1)
            .setGone(R.id.tv_amount_symbol, item.type == 1)
            .setText(R.id.tv_description, item.type_text)
            .setGone(
                R.id.iv_status,
                filter == "used" ||
                        filter == "expired" || filter == "invalid"
            )
            .setGone(R.id.tv_use_now, filter == "unused" && !selectable)
            .setGone(R.id.llt_text, item.type != 3)
            .setTextColor(R.id.tv_usable_car, ContextCompat.getColor(mContext, R.color.color_f98546))
            .setText(R.id.tv_usable_car, mContext.getString(R.string.more_details))

        // Registered on every row so the adapter's child-click listener receives it, though the
        // view is visible only in the case set above.
        helper.addOnClickListener(R.id.tv_use_now)

        if (selectable) {
            helper.addOnClickListener(R.id.ll_root) // 整个item可点击
        }

        // 设置选择状态
        if (isUnavailable(item)) {
            // This check runs first, so an unavailable coupon never shows a select mark, even when
            // its id equals selectedCouponId.
            helper.setGone(R.id.iv_select, false)
        } else if (selectable && item.id == selectedCouponId) {
            // Trace: with selectedCouponId 7 and rows of id 7 at positions 2 and 5, the first
            // bound (say 2) stores 2 and shows ic_language_select. Row 5 then gets
            // ic_pay_unselected, and a rebind of row 2 reaches the last branch and stays selected.
            if (selectedPosition == -1) {
                helper.setImageResource(R.id.iv_select, R.drawable.ic_language_select)
                    .setGone(R.id.iv_select, true)
                selectedPosition = helper.adapterPosition
            } else if (selectedPosition != helper.adapterPosition) {
                helper.setImageResource(R.id.iv_select, R.drawable.ic_pay_unselected)
                    .setGone(R.id.iv_select, true)
            } else {
                helper.setImageResource(R.id.iv_select, R.drawable.ic_language_select)
                    .setGone(R.id.iv_select, true)
            }
        } else if (selectable && item.id != selectedCouponId) {
            // Every other available coupon in a selectable list shows the unselected mark;
            // non-selectable lists hide the mark below.
            helper.setImageResource(R.id.iv_select, R.drawable.ic_pay_unselected).setGone(R.id.iv_select, true)
        } else {
            helper.setGone(R.id.iv_select, false)
        }
        // Clicks on the details link go to the child-click listener; this adapter only reads
        // item.isExpanded and never changes it.
        helper.addOnClickListener(R.id.tv_usable_car)
        val iv_status: ImageView = helper.getView(R.id.iv_status)
        val tv_amount: View = helper.getView(R.id.tv_amount)
        val tv_unit: View = helper.getView(R.id.tv_unit)
        val tv_name: View = helper.getView(R.id.tv_name)
        val tv_date: View = helper.getView(R.id.tv_date)
        val tv_description: View = helper.getView(R.id.tv_description)
        val tv_amount_symbol: View = helper.getView(R.id.tv_amount_symbol)
        val tv_usable_car: TextView = helper.getView(R.id.tv_usable_car)
        // Types 1 and 3 give the discount_usd text for amount plus "%". If display_limit_amount is
        // non-empty, a full-width comma and the up_to_usd text follow. Example: type 1, amount
        // "10", limit "5" yields discount_usd of "10%", then "，", then up_to_usd of "5". Type 2
        // passes the raw amount to deduct_usd, and any other type leaves the line empty.
        val couponValue: String = when (item.type) {
            1, 3 -> {
                val discount = String.format(mContext.getString(R.string.discount_usd), item.amount + "%")
                if (!TextUtils.isEmpty(item.display_limit_amount)) {
                    discount + "，" + String.format(mContext.getString(R.string.up_to_usd), item.display_limit_amount)
                } else {
                    discount
                }
            }
            2 -> String.format(mContext.getString(R.string.deduct_usd), item.amount)
            else -> ""
        }
        helper.setText(R.id.tv_coupon_amount, couponValue)
        helper.setText(R.id.tv_can_use_order_type, item.display_order_use_types)
        helper.setText(R.id.tv_can_use_car_type, item.usable_car)
        helper.setText(R.id.tv_can_use_city, item.cities)
        helper.setText(R.id.tv_can_use_position, item.point_name_string)
        helper.setText(R.id.tv_can_use_time, item.limit_times)

        // Invite coupons list pickup points and hide cities; all other coupons do the reverse.
        if (item.isInvite) {
            helper.setGone(R.id.tv_can_use_position, true)
            helper.setGone(R.id.tv_can_use_position_title, true)
            helper.setGone(R.id.tv_can_use_city, false)
            helper.setGone(R.id.tv_can_use_city_title, false)
        } else {
            helper.setGone(R.id.tv_can_use_position, false)
            helper.setGone(R.id.tv_can_use_position_title, false)
            helper.setGone(R.id.tv_can_use_city, true)
            helper.setGone(R.id.tv_can_use_city_title, true)
        }
        // The time row and its title show only when limit_times is non-empty; both states are set
        // on every bind because a recycled row may hold the other.
        if (!TextUtils.isEmpty(item.limit_times)) {
            helper.setGone(R.id.tv_can_use_time, true)
            helper.setGone(R.id.tv_can_use_time_title, true)
        } else {
            helper.setGone(R.id.tv_can_use_time, false)
            helper.setGone(R.id.tv_can_use_time_title, false)
        }

        // The arrow is attached before the filter branches, so tintCompoundDrawables there
        // recolours this new drawable rather than a previous one.
        if (item.isExpanded) {
            tv_usable_car.setRightDrawableRes(R.drawable.icon_arrow_up_orange)
            tv_instructions.show()
        } else {
            tv_usable_car.setRightDrawableRes(R.drawable.icon_arrow_down_orange)
            tv_instructions.hide()
        }
        // Each branch clears isSelected on the same seven views. "unused" splits on isUnavailable,
        // while "used", "expired" and "invalid" always dim to 0.4 alpha. A filter matching none of
        // these skips this styling.
        when (filter) {
            "unused" -> {
                iv_status.setImageResource(R.drawable.ic_discount_state_unused)
                tv_amount.isSelected = false
                tv_unit.isSelected = false
                tv_name.isSelected = false
                tv_date.isSelected = false
                tv_amount_symbol.isSelected = false
                tv_description.isSelected = false
                tv_usable_car.isSelected = false
                // An unavailable coupon is dimmed, relabels the details link with the
                // unavailability reasons, shows new_reason_str as the amount title and hides every
                // limit row. The else branch restores only the amount, order-type and car-type
                // rows, because city, position and time are decided earlier on every bind.
                if (isUnavailable(item)) {
                    (tv_amount).alpha = 0.4f
                    (tv_unit).alpha = 0.4f
                    (tv_name).alpha = 0.4f
                    (tv_date).alpha = 0.4f
                    (tv_amount_symbol).alpha = 0.4f
                    (tv_description).alpha = 0.4f
                    // 102 of 255 is 40%, matching the 0.4 view alpha. mutate() gives this
                    // background its own state, so the alpha does not reach other views that share
                    // the drawable.
                    helper.getView<RelativeLayout>(R.id.ll_root).background.mutate().alpha = 102


                    helper.addOnClickListener(R.id.tv_use_now)
                    // This colour and label override the more_details text and orange colour set
                    // near the top of convert, which every bind sets again.
                    tv_usable_car.setTextColor((ContextCompat.getColor(mContext, R.color.color_969aa8)))
                    tv_usable_car.text = (mContext.getString(R.string.reasons_for_unavailability))
                    tintCompoundDrawables(ContextCompat.getColor(mContext, R.color.color_969aa8), tv_usable_car)
                    helper.setText(R.id.tv_coupon_amount_title, item.new_reason_str)
                    helper.setGone(R.id.tv_coupon_amount, false)
                    helper.setGone(R.id.tv_can_use_order_type_title, false)
                    helper.setGone(R.id.tv_can_use_order_type, false)
                    helper.setGone(R.id.tv_can_use_car_type_title, false)
                    helper.setGone(R.id.tv_can_use_car_type, false)
                    helper.setGone(R.id.tv_can_use_city_title, false)
                    helper.setGone(R.id.tv_can_use_city, false)
                    helper.setGone(R.id.tv_can_use_position_title, false)
                    helper.setGone(R.id.tv_can_use_position, false)

                    helper.setGone(R.id.tv_can_use_time_title, false)
                    helper.setGone(R.id.tv_can_use_time, false)

                }else{
                    (tv_amount).alpha = 1f
                    (tv_unit).alpha = 1f
                    (tv_name).alpha = 1f
                    (tv_date).alpha = 1f
                    (tv_amount_symbol).alpha = 1f
                    (tv_description).alpha = 1f
                    (tv_usable_car).alpha = 1f
                    // Full opacity has to be restored because this holder may last have drawn an
                    // unavailable coupon at 102.
                    helper.getView<RelativeLayout>(R.id.ll_root).background.mutate().alpha = 255
                    helper.setText(R.id.tv_coupon_amount_title, R.string.item_discount_coupon_tv_coupon_amount_title)
                    helper.setGone(R.id.tv_coupon_amount, true)
                    helper.setGone(R.id.tv_can_use_order_type_title, true)
                    helper.setGone(R.id.tv_can_use_order_type, true)
                    helper.setGone(R.id.tv_can_use_car_type_title, true)
                    helper.setGone(R.id.tv_can_use_car_type, true)
                    tintCompoundDrawables(ContextCompat.getColor(mContext, R.color.color_f98546), tv_usable_car)
                }
            }
            "used" -> {
                iv_status.setImageResource(R.drawable.ic_discount_state_used)

                tv_amount.isSelected = false
                tv_unit.isSelected = false
                tv_name.isSelected = false
                tv_date.isSelected = false
                tv_amount_symbol.isSelected = false
                tv_description.isSelected = false
                tv_usable_car.isSelected = false
                (tv_amount).alpha = 0.4f
                (tv_unit).alpha = 0.4f
                (tv_name).alpha = 0.4f
                (tv_date).alpha = 0.4f
                (tv_amount_symbol).alpha = 0.4f
                (tv_description).alpha = 0.4f
                (tv_usable_car).alpha = 0.4f
                helper.getView<RelativeLayout>(R.id.ll_root).background.mutate().alpha = 102
                tintCompoundDrawables(ContextCompat.getColor(mContext, R.color.color_f98546), tv_usable_car)
            }
            "expired" -> {
                // Status -5 takes the used icon even under this filter; any other status takes the
                // past-due icon, and the "invalid" branch below does the same.
                if (item.status == -5) {
                    iv_status.setImageResource(R.drawable.ic_discount_state_used)
                } else {
                    iv_status.setImageResource(R.drawable.ic_discount_state_past_due)
                }
                tv_amount.isSelected = false
                tv_unit.isSelected = false
                tv_name.isSelected = false
                tv_date.isSelected = false
                tv_amount_symbol.isSelected = false
                tv_description.isSelected = false
                tv_usable_car.isSelected = false
                (tv_amount).alpha = 0.4f
                (tv_unit).alpha = 0.4f
                (tv_name).alpha = 0.4f
                (tv_date).alpha = 0.4f
                (tv_amount_symbol).alpha = 0.4f
                (tv_description).alpha = 0.4f
                (tv_usable_car).alpha = 0.4f
                helper.getView<RelativeLayout>(R.id.ll_root).background.mutate().alpha = 102
                tintCompoundDrawables(ContextCompat.getColor(mContext, R.color.color_f98546), tv_usable_car)
            }
            "invalid" -> {
                if (item.status == -5) {
                    iv_status.setImageResource(R.drawable.ic_discount_state_used)
                } else {
                    iv_status.setImageResource(R.drawable.ic_discount_state_past_due)
                }

                tv_amount.isSelected = false
                tv_unit.isSelected = false
                tv_name.isSelected = false
                tv_date.isSelected = false
                tv_amount_symbol.isSelected = false
                tv_description.isSelected = false
                tv_usable_car.isSelected = false
                (tv_amount).alpha = 0.4f
                (tv_unit).alpha = 0.4f
                (tv_name).alpha = 0.4f
                (tv_date).alpha = 0.4f
                (tv_amount_symbol).alpha = 0.4f
                (tv_description).alpha = 0.4f
                (tv_usable_car).alpha = 0.4f
                helper.getView<RelativeLayout>(R.id.ll_root).background.mutate().alpha = 102
                tintCompoundDrawables(ContextCompat.getColor(mContext, R.color.color_f98546), tv_usable_car)
            }
        }
    }

    /**
     * True only when item.filter equals "unavailable"; a null or empty filter gives false.
     */
    fun isUnavailable(item: DiscountCouponBean): Boolean {
        return (!TextUtils.isEmpty(item.filter) && TextUtils.equals("unavailable", item.filter))
    }

    /**
     * SRC_IN keeps each drawable's alpha shape and paints it entirely in color. compoundDrawables
     * holds the left, top, right and bottom slots, and empty slots are null and skipped.
     */
    fun tintCompoundDrawables(color: Int, textView: TextView) {
        val compoundDrawables = textView.compoundDrawables
        for (drawable in compoundDrawables) {
            if (drawable != null) {
                drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
