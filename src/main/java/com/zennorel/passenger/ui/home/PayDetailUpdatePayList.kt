/*
 * Predicate that is true for the company_pay option only while the current OrderManager order
 * carries a nonzero coupon_id.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

object PayDetailUpdatePayList : (SupportPayBean) -> Boolean {
    override fun invoke(p1: SupportPayBean): Boolean {
        return p1.pay_type == "company_pay" && OrderManager.instance
            .order.coupon_id != 0
    }
}
