/*
 * Shows a granted-coupon card at 90% of the screen width, filling its fields from one
 * DiscountCouponBean and a title message. The coupon type decides how the discount reads. Type 1
 * shows a percentage with tv_type, other types show the raw amount with tv_unit, and type 3 also
 * hides llt_text. Every instance adds itself to the shared mDialogList when shown and leaves it
 * when dismissed, so other code can see which of these dialogs are open.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zennorel.business.util.FontsUtil
import com.zennorel.core.ext.clearDrawables
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class CouponTookDialog(
    context: Context,
    coupon: DiscountCouponBean,
    msg: String
) : Dialog(context, R.style.dialogTransparent) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_coupon_grant, null)
        setContentView(view)
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = it.attributes.apply {
                width = (0.9 * it.windowManager.defaultDisplay.width).toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setCanceledOnTouchOutside(false)
        }
        // The typefaces all come from one shared FontsUtil instance. tv_condition is drawn
        // fake-bold rather than with a bold font.
        findViewById<TextView>(R.id.tv_unit).typeface = FontsUtil.getInstance().typeface
        findViewById<TextView>(R.id.tv_discount).typeface = FontsUtil.getInstance().typeface
        findViewById<TextView>(R.id.tv_type).typeface = FontsUtil.getInstance().typeface
        findViewById<TextView>(R.id.tv_condition).paint.isFakeBoldText = true
        view.findViewById<TextView>(R.id.tv_title).text = msg
        findViewById<TextView>(R.id.tv_name).text = coupon.name
        findViewById<TextView>(R.id.tv_date).text = coupon.expired_at
        findViewById<TextView>(R.id.tv_unit).text = coupon.unit
        findViewById<TextView>(R.id.tv_name).text = coupon.name
        findViewById<TextView>(R.id.tv_type).text = coupon.unit
        // For example, type 1 with amount 15 shows "15%", while type 2 with amount 15 shows "15"
        // next to the visible unit.
        findViewById<TextView>(R.id.tv_discount).text =
            if (coupon.type == 1) "${coupon.amount}%" else coupon.amount
        findViewById<TextView>(R.id.tv_condition).text = coupon.type_text
        findViewById<TextView>(R.id.tv_usable_car).text = coupon.usable_car
        findViewById<TextView>(R.id.tv_usable_car).clearDrawables()
        findViewById<TextView>(R.id.tv_unit).visibility = if (coupon.type != 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_type).visibility = if (coupon.type == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.llt_text).visibility = if (coupon.type == 3) View.GONE else View.VISIBLE
        RxView.clicks(findViewById<View>(R.id.btn_confirm))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
                // The dismiss listener below also removes the dialog, so every dismissal path
                // clears it from the list.
                removeDialog(this)
            }
        setOnShowListener {
            // The contains check keeps at most one entry per instance.
            if (!mDialogList.contains(this)) addDialog(this)
        }
        setOnDismissListener {
            removeDialog(this)
        }
    }

    companion object {

        /**
         * One list is shared by all instances and created on first use. Entries are added only by
         * the show listener and removed on dismiss, so it holds only dialogs that were shown and
         * not yet dismissed.
         */
        val mDialogList by lazy { mutableListOf<CouponTookDialog>() }

        private fun addDialog(dialog: CouponTookDialog) {
            mDialogList.add(dialog)
        }

        private fun removeDialog(dialog: CouponTookDialog) {
            mDialogList.remove(dialog)
        }
    }
}
