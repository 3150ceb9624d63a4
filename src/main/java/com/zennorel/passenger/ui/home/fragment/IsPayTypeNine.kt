/*
 * Predicate that is true only for a pay option whose pay_type_int is 9.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean

object IsPayTypeNine : (@ParameterName("it") SupportPayBean) -> Boolean {
    override fun invoke(it: SupportPayBean): Boolean {
        return it.pay_type_int == 9
    }
}
