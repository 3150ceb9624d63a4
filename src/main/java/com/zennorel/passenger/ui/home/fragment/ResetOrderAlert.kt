/*
 * Fills an alert builder for a given car and shows it. The positive button reopens departure input
 * at the order's start address in reset mode. The negative button requests fares for that car with
 * the selected pay type and the fragment's rule label.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.order.model.LimousineBean

internal class ResetOrderAlert(
    private val fragment: SelectLimousineFragment,
    private val bean: LimousineBean,
) : Function1<KAlertDialogBuilder, Unit> {
    override fun invoke(alert: KAlertDialogBuilder) {
        alert.apply {
            setTitleRes(R.string.collection_remove_title)
            setMessageRes(R.string.want_to_continue_order)

            // The fragment must still be attached to an activity when this button is tapped, or
            // the !! throws.
            positiveButtonRes(R.string.reset_order) {
                DepartureInputActivity.start(
                    fragment.activity!!,
                    OrderManager.instance.order.start_address, isFromResetDeparture = true
                )
            }

            negativeButtonRes(R.string.placing_an_order) {
                // A pay type must be selected when this button is tapped, because pay_type is
                // asserted non-null.
                fragment.mPresenter.getCarFares(
                    OrderManager.instance.order,
                    bean,
                    fragment.selectedPay?.pay_type!!,
                    fragment.ruleLabel
                )
            }

            show()
        }
    }
}
