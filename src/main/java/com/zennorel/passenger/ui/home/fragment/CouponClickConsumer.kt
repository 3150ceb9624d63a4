/*
 * Handles a click on the coupon area of SelectLimousineFragment. Unless the selected payment is
 * company_pay, it hides the coupon view, records the click with the selected car's coupon count,
 * and opens SelectDiscountCouponFragment as a child dialog. The dialog's listener writes the
 * choice back into the fragment, so that only one of member card and coupon stays set.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.core.commonext.hide
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean
import io.reactivex.functions.Consumer

internal class CouponClickConsumer<T>(
    private val view: View,
    private val fragment: SelectLimousineFragment,
) : Consumer<T> {
    override fun accept(t: T) {
        // Company payment ignores the click. A null selectedPay does not match, so the picker
        // still opens.
        if (fragment.selectedPay?.pay_type == "company_pay") {
            return
        }
        fragment.viewDiscountCoupon.hide()
        // With no selected car, the tracked count is 0 and the discount price passed below is an
        // empty string.
        SensorsManager.trackVoucherClick(fragment.selectedCar?.coupon_count ?: 0)
        val fragmentManager = fragment.childFragmentManager
        SelectDiscountCouponFragment.newInstance(
            fragment.getSelectedCarId(), OrderManager.instance.order.coupon_id,
            fragment.selectedCar?.discount_price ?: "",
            listener = object :
                SelectDiscountCouponFragment.OnDiscountCounponSelectListener {

                // Picking a member card clears any coupon before the card is applied.
                override fun onMemberCardSelected(bean: MemberBean) {
                    fragment.member = bean
                    fragment.coupon = null
                    fragment.applyMemberCoupon(bean)
                }

                override fun onSelectCancelled() {
                }

                // Picking a coupon clears the member card and resets couponUseType to 0 before the
                // coupon is applied.
                override fun onCouponSelected(bean: DiscountCouponBean) {
                    fragment.coupon = bean
                    fragment.member = null
                    fragment.couponUseType = 0
                    fragment.applyDiscountCoupon(bean)
                }
            }
        ).show(fragmentManager, "select_discount")
    }
}
