/*
 * Predicate matching only pay options whose integer pay type code is 13.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.passenger.common.config.SupportPayBean

object PayDetailSetSupportPayWallet : (SupportPayBean) -> Boolean {
    override fun invoke(p1: SupportPayBean): Boolean {
        return p1.pay_type_int == 13
    }
}
