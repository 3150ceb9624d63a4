/*
 * Handles the submit click for a rental reservation. When a car is selected, it checks the
 * departure time first, then either refreshes the pay-type dialog or posts the order. A click with
 * no car selected does nothing.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

class RentalSubmitClickConsumer<T>(
    private val view: View,
    private val fragment: RentalReservationFragment
) : Consumer<T> {
    override fun accept(t: T) {
        fragment.selectedCar?.let {
            // A start_time of 0L means no departure time was picked, so only a toast is shown.
            if (OrderManager.instance.order.start_time == 0L) {
                ToastUtils.showShort(fragment.getString(R.string.please_choose_departure_time))
            } else {
                if (fragment.selectedPayType == null) {
                    // With no pay type chosen, the dialog data is refreshed from the city's
                    // supported pays, using the car's discount price as the coupon price, or 0.0
                    // when it is missing. This is skipped if the index data or the pays list is
                    // null.
                    ServiceCityManager.instanceLazy.indexData?.support_pays?.let { pays ->
                        fragment.mDlgPayType.updateData(
                            pays,
                            fragment.selectedPayType,
                            0,
                            couponPrice = fragment.selectedCar?.discount_price?.toSafeDouble() ?: 0.0
                        )
                    }
                } else {
                    // The chosen car is stored on the shared order before the order is posted.
                    OrderManager.instance.order.rental_car = it
                    fragment.mPresenter.postOrder(OrderManager.instance.order, it, fragment.selectedPayType!!.pay_type)
                }
            }
        }
    }
}
