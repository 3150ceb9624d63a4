/*
 * Predicate that selects payment options whose integer pay type equals 9.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean

object PayType9Filter : (SupportPayBean) -> Boolean {
    override fun invoke(bean: SupportPayBean): Boolean {
        return bean.pay_type_int==9
    }

}
