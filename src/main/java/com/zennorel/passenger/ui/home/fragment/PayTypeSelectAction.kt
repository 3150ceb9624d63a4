/*
 * Applies a pay type picked in the pay-type dialog to IntercityHailingFragment. With company_pay,
 * coupons are disabled and cleared. With any other pay type, coupons are enabled and reloaded for
 * the selected car. The fragment is then refreshed. A nonzero index also submits the order through
 * the presenter with the new pay type.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

/**
 * 选择支付方式的回调
 *
 * - 更新 selectedPayType 及其显示
 * - 非 company_pay：开启优惠券相关项，并按当前车辆刷新优惠券
 * - company_pay：关闭优惠券相关项，并清除优惠券
 * - 刷新数据
 * - i 不为 0 且已选车辆时，重新下单
 */
internal class PayTypeSelectAction(
    private val fragment: IntercityHailingFragment
) : (SupportPayBean, Int) -> Unit {

    override fun invoke(it: SupportPayBean, i: Int) {
        fragment.selectedPayType = it
        fragment.updatePayTypeDisplay(fragment.selectedPayType)
        fragment.selectedPayType?.let { pt ->
            if (pt.pay_type != "company_pay") {
                fragment.toggleCouponAndRule(true)
            } else {
                fragment.toggleCouponAndRule(false)
                fragment.clearCoupon()
            }
            if (pt.pay_type != "company_pay") {
                fragment.selectedCar?.let { fragment.refreshCouponForCar(it) }
            }
        }
        fragment.refreshData()

        // Example: i = 0 only updates the selection. i = 1 with a selected car also posts the
        // order, with an empty last argument.
        if (i != 0) {
            fragment.selectedCar?.let { car ->
                fragment.mPresenter.postOrderWithPayment(
                    OrderManager.instance.order,
                    car,
                    fragment.selectedPayType!!.pay_type,
                    fragment.oneWay,
                    fragment.destinationId,
                    fragment.destinationName,
                    ""
                )
            }
        }
    }
}
