/*
 * Opens the discount-coupon picker for the hosting fragment, which is either
 * IntercityHailingFragment or RentalReservationFragment. The intercity path checks the pay type
 * and order input, updates the coupon type and passes the result to DiscountCouponSelectListener.
 * The rental path checks only the pay type and uses CouponSelectListener. Both paths report the
 * selected car's coupon_count and pass the order's coupon_id and charterUseType to the picker.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import io.reactivex.functions.Consumer

/**
 * 优惠券选择点击事件处理类
 *
 * - 支付方式为 company_pay 或下单信息校验未通过时不处理
 * - updateCouponType 更新优惠券类型
 * - 上报当前所选车辆的 coupon_count
 * - 弹出 SelectDiscountCouponFragment，选择结果交给 DiscountCouponSelectListener 处理
 */
class CouponSelectClickConsumer<T>(
    private val view: View,
    private val fragment: Fragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        // Any fragment that is not IntercityHailingFragment is treated as
        // RentalReservationFragment.
        val fragment = this.fragment as? IntercityHailingFragment ?: return acceptRental(this.fragment as RentalReservationFragment)
        // 支付方式不能为公司支付
        if (fragment.selectedPayType?.pay_type == "company_pay") return
        if (!fragment.validateOrderInput()) return

        fragment.updateCouponType()

        // A missing car or a null coupon_count is reported as 0.
        SensorsManager.trackVoucherClick(fragment.selectedCar?.coupon_count ?: 0)

        SelectDiscountCouponFragment.newInstance(
            fragment.getSelectedCarId(),
            OrderManager.instance.order.coupon_id,
            "",
            OrderManager.instance.order.charterUseType,
            DiscountCouponSelectListener(fragment)
        ).show(fragment.childFragmentManager, "select_discount")
    }

    /**
     * The chartered car's row (RentalReservationFragment): no input check or coupon type, and the
     * choice comes back through CouponSelectListener.
     */
    private fun acceptRental(fragment: RentalReservationFragment) {
        // The intercity path follows the same pay-type rule: with company_pay, no picker opens.
        if (fragment.selectedPayType?.pay_type != "company_pay") {
            SensorsManager.trackVoucherClick(fragment.selectedCar?.coupon_count ?: 0)  // 神策数据
            SelectDiscountCouponFragment.newInstance(
                fragment.getSelectedCarId(),
                OrderManager.instance.order.coupon_id,
                "",
                OrderManager.instance.order.charterUseType,
                CouponSelectListener(fragment)
            ).show(
                fragment.childFragmentManager, "select_discount"
            )
        }
    }
}
