package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean

internal object IsPayTypeNine : (com.zennorel.passenger.common.config.SupportPayBean) -> Boolean {
    /**
     * Matches only an exact pay_type_int of 9; any other value returns false.
     */
    override fun invoke(it: com.zennorel.passenger.common.config.SupportPayBean): Boolean =
        it.pay_type_int == 9
}
