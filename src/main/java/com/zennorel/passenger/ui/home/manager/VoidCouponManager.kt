/*
 * Shows one of two coupon-voiding dialogs on the given activity's fragment manager. It passes the
 * coupon id, and the caller's block, to the dialog it creates. The hint dialog also gets the
 * coupon name.
 */
package com.zennorel.passenger.ui.home.manager

import androidx.fragment.app.FragmentActivity
import com.zennorel.passenger.ui.home.widget.dialog.VoidCouponDialog
import com.zennorel.passenger.ui.home.widget.dialog.VoidCouponHintDialog

object VoidCouponManager {
    private fun showVoidCouponDialog(couponId: String, activity: FragmentActivity, block: () -> Unit) {
        // Both dialogs are shown under the same tag "void_coupon", so a lookup by tag cannot tell
        // which one is showing.
        VoidCouponDialog.create(block).apply {
            setCouponId(couponId)
        }.show(activity.supportFragmentManager, "void_coupon")
    }

    private fun showVoidCouponHintDialog(couponId: String, activity: FragmentActivity, couponName: String, block: () -> Unit) {
        VoidCouponHintDialog.create(block).apply {
            setCouponId(couponId)
            setCouponName(couponName)
        }.show(activity.supportFragmentManager, "void_coupon")
    }

    // Type 0 shows the hint dialog; any other or missing type shows the plain void dialog.
    fun show(type: Int?, couponId: String, activity: FragmentActivity, couponName: String, block: () -> Unit) {
        if (type != null && type == 0) {
            showVoidCouponHintDialog(couponId, activity, couponName, block)
        } else {
            showVoidCouponDialog(couponId, activity, block)
        }
    }
}
