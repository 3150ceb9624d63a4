/*
 * Opens the payment screen for an unpaid order: stores the given order in the shared order
 * manager, vibrates, starts the pay screen with the order's totals, pay type, coupon and member
 * card, and closes the inquiry screen when that is the caller.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import com.zennorel.business.base.ActivityStack
import com.zennorel.core.util.VibrateUtil
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

internal class OrderUnPayAction(
        private val bean: OrderInfoBean,
        private val activity: Activity,
        private val source: String
) : () -> Unit {

    override fun invoke() {
        // Skips everything when a pay screen is already on the activity stack or the stored order
        // is paid, so repeated triggers do not open a second pay screen.
        if (ActivityStack.getInstance().findActivity(PayDetailActivity::class.java) == null
                && !OrderManager.instance.order.isPay()) {
            // The paid check above reads the order stored before this update, not bean.
            OrderManager.instance.updateOrder(bean)
            VibrateUtil.vibrate(activity)
            PayDetailActivity.start(activity, bean, bean.display_online_pay_total,
                    bean.display_secondary_online_pay_total, bean.pay_type,
                    bean.coupon_id, bean.member_card_id, source)
            // Finishing the inquiry screen after the start leaves the pay screen in its place; the
            // home screen stays below it.
            if (activity is InquiryActivity) activity.finish()
        }
    }

}
