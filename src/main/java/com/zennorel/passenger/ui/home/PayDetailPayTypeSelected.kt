/*
 * Handles a pick in the pay-type list along two paths. A Visa entry with card_id 0 starts a
 * payment at once: via payByCmcb with packageStrategyId when buying a package, otherwise via
 * payByAcleda with mOrderId. In that path mPayTypeBean is left unchanged. Any other entry becomes
 * the activity's selected pay type, may trigger a cost refetch, updates the coupon views and
 * finally redraws the pay type display.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

class PayDetailPayTypeSelected(private val activity: PayDetailActivity) : (SupportPayBean, Int) -> Unit {
    override fun invoke(p1: SupportPayBean, p2: Int) {
        onPayTypeSelected(p1, p2)
    }

    private fun onPayTypeSelected(it: SupportPayBean, position: Int) {
        // Example: pay_type "visa" with card_id 5 falls through to the else branch and is selected
        // like any other entry rather than paying at once.
        if (it.pay_type == "visa" && it.card_id == 0) {
            if (activity.isBuyPackage) {
                activity.mPresenter.payByCmcb(
                    activity.packageStrategyId,
                    "visa",
                    it.pay_type_int, 0
                )
            } else {
                activity.mPresenter.payByAcleda(activity.mOrderId, "visa")
            }

        } else {

            // switching to or from company pay
            val oldPayType = activity.mPayTypeBean?.pay_type ?: ""
            // Must be assigned after reading oldPayType and before getCostDetail, whose pay type
            // is read from mPayTypeBean.
            activity.mPayTypeBean = it
            // Refetches only when company pay is entered or left; for example, old "" (no prior
            // selection) to "company_pay" refetches, while two non-company types do not.
            if (oldPayType == "company_pay" || it.pay_type == "company_pay") {
                activity.mPresenter.getCostDetail(
                    activity.mOrderId,
                    activity.mPayTypeBean?.pay_type_int.toString()
                )
            }

            // Company pay hides the coupon count and shows the coupon label; other types re-render
            // the unpaid OrderManager order, passing an empty second argument.
            if (it.pay_type == "company_pay") {
                activity.mTvCouponNum.gone()
                activity.mTvCoupon.visible()
            } else {
                activity.onOrderUnPay(OrderManager.instance.order, "")
            }

            activity.showPayType(it, false)
        }
    }
}
