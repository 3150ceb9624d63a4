package com.zennorel.passenger.ui.home

import com.zennorel.business.base.ActivityStack
import com.zennorel.core.util.VibrateUtil
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

internal class OrderUnPayAction(private val bean: OrderInfoBean, private val activity: MainActivity, private
    val payFrom: String) : Function0<Unit> {
  override fun invoke(): Unit {
    // Skips when a pay screen is already on the stack, so repeated triggers don't open a second
    // one.
    if (ActivityStack.getInstance().findActivity(PayDetailActivity::class.java)
				!= null) {
			return
		}
    // An already paid current order needs no pay screen; this check runs before the current order
    // is replaced.
    if (OrderManager.instance.order.isPay()) {
			return
		}
    // The order becomes current before the pay screen starts.
    OrderManager.instance.updateOrder(bean)
    PayDetailActivity.startOrderPay(activity, bean, bean.display_online_pay_total, bean
        .display_secondary_online_pay_total, bean.pay_type, bean.coupon_id, bean.member_card_id,
        payFrom)
    // Vibrates only when the pay screen was actually opened.
    VibrateUtil.vibrate(activity)
  }
}
