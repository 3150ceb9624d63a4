/*
 * Predicate over a payment option that is true only when its pay_type is "company_pay" and the
 * current order in OrderManager has a nonzero coupon_id.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

object CompanyPayCouponFilter : (SupportPayBean)  -> Boolean {
    override fun invoke(bean: SupportPayBean): Boolean {
        if (bean.pay_type == "company_pay"
            && OrderManager.instance.order.coupon_id != 0) {
            return true
        }
        return false
    }
}
