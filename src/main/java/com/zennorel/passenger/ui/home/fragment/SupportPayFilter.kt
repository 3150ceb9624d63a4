package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean

/**
 * Predicate that accepts pay_type_int 9, or 13 only when card_id is 0. Every other pay type is
 * rejected.
 */
object SupportPayFilter : (SupportPayBean) -> Boolean {
    override fun invoke(pay: SupportPayBean): Boolean {
        return pay.pay_type_int == 9 || (pay.pay_type_int == 13 && pay.card_id == 0)
    }
}
