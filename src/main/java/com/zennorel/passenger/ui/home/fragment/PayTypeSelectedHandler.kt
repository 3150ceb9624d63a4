/*
 * Reacts to a payment option being picked at a given index. It stores the option on the fragment
 * and redraws the pay view. Then it either clears the coupon for company_pay or reapplies the
 * current car for other types, and refreshes the fragment's data.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

internal class PayTypeSelectedHandler(
    private val fragment: SelectLimousineFragment,
) : Function2<SupportPayBean, Int, Unit> {
    override fun invoke(it: SupportPayBean, i: Int) {
        fragment.selectedPay = it
        fragment.updatePayTypeView(fragment.selectedPay)
        fragment.selectedPay?.let {
            // The rule view is shown for every pay type except company_pay.
            fragment.setRuleViewVisible(it.pay_type != "company_pay")
            if (it.pay_type == "company_pay") {
                fragment.clearCoupon()
            } else {
                fragment.selectedCar?.run { fragment.updateCarSelection(this) }
            }
        }
        fragment.refreshData()
        // Index 0 only updates the screen. Any other index, with a car selected, posts the order
        // again with the new pay type. That pay_type must be non-null here, or the !! throws.
        if (i != 0 && fragment.selectedCar != null) {
            fragment.mPresenter.postOrder(
                OrderManager.instance.order,
                fragment.selectedCar!!,
                fragment.selectedPay?.pay_type!!
            )
        }
    }
}
