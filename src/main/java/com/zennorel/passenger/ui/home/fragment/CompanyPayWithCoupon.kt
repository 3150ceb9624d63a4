/*
 * Matches a pay option whose pay_type is "company_pay" while the current order in OrderManager
 * carries a nonzero coupon_id.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager

object CompanyPayWithCoupon :(@ParameterName("it") SupportPayBean)->Boolean{
    override fun invoke(it: SupportPayBean): Boolean {
        return it.pay_type == "company_pay" && OrderManager.instance.order.coupon_id != 0
    }
}
