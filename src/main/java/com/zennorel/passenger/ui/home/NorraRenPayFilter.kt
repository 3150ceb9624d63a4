/*
 * Function object that accepts a SupportPayBean only when its pay_type_int is exactly 9.
 */
package com.zennorel.passenger.ui.home

import com.zennorel.passenger.common.config.SupportPayBean

object NorraRenPayFilter: (SupportPayBean) -> Boolean {
    override fun invoke(bean: SupportPayBean): Boolean {
        return bean.pay_type_int == 9
    }
}
