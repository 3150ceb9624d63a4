/*
 * Applies a payment method picked in the pay dialog to the reservation fragment. It shows or hides
 * the coupon section to match, refreshes the prices and, when asked, posts the order.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

class PayTypeSelectListener(
    private val fragment: RentalReservationFragment,
) : (SupportPayBean, Int) -> Unit {
    override fun invoke(payType: SupportPayBean, requestOrder: Int) = onPayTypeSelected(payType, requestOrder)

    fun onPayTypeSelected(payType: SupportPayBean, requestOrder: Int) {
        fragment.selectedPayType = payType
        fragment.updatePayTypeIcon(fragment.selectedPayType)
        fragment.selectedPayType?.let { pay ->
            fragment.showCouponSection(pay.pay_type != "company_pay")
            if (pay.pay_type == "company_pay") {
                fragment.clearCoupon()
            } else {
                fragment.selectedCar?.let { fragment.updateCouponInfo(it) }
            }
        }
        fragment.refreshPrices()
        // A requestOrder of 0 only updates the form. Any other value also posts the order,
        // provided a car is selected.
        if (requestOrder != 0 && fragment.selectedCar != null) {
            fragment.mPresenter.postOrder(
                OrderManager.instance.order,
                fragment.selectedCar!!,
                fragment.selectedPayType?.pay_type!!
            )
        }
    }
}
