package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import io.reactivex.functions.Consumer

class CouponSelectClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment,
) : Consumer<T> {
    override fun accept(t: T) {
        // Coupons and member cards do not apply to company payment, so the picker opens only for
        // other pay types or when none is chosen yet.
        if (fragment.selectedPayType?.pay_type != "company_pay") {
            SensorsManager.instance.trackVoucherClick(fragment.selectedCar?.coupon_count ?: 0)  // 神策数据
            // The dialog starts from the order's current coupon_id and reports the choice back
            // through CouponSelectListener.
            SelectDiscountCouponFragment.newInstance(
                fragment.getSelectedCarIdOf(),
                OrderManager.instance.order.coupon_id,
                "",
                OrderManager.instance.order.charterUseType,
                CouponSelectListener(fragment)
            ).showDialog(
                fragment.childFragmentManager, "select_discount"
            )
        }
    }
}
