/*
 * Submits the intercity order on click. Without a selected car, nothing happens. Without a pay
 * type, it updates the pay-type dialog with the city's supported pays and the car's discount price
 * instead of ordering. Otherwise, it stores the car in the shared order and posts the order with
 * payment.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import io.reactivex.functions.Consumer

/**
 * 提交订单点击事件处理类
 *
 * - 未选车辆时不处理
 * - 未选支付方式：用可用支付方式更新支付方式弹框
 * - 已选支付方式：设置 rental_car 后调用 postOrderWithPayment 下单
 */
class SubmitClickConsumer<T>(
    private val view: View,
    private val fragment: IntercityHailingFragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        val car = fragment.selectedCar ?: return
        if (fragment.selectedPayType == null) {
            // Example: a null discount_price gives a couponPrice of 0.0. Nothing is updated when
            // the index data or support_pays is missing.
            ServiceCityManager.instance.indexData?.let { indexData ->
                indexData.support_pays?.let { supportPays ->
                    fragment.mDlgPayType.updateData(supportPays, fragment.selectedPayType, 0,
                        couponPrice = fragment.selectedCar?.discount_price?.toSafeDouble() ?: 0.0
                    )
                }
            }
            return
        }

        OrderManager.instance.order.rental_car = car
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
