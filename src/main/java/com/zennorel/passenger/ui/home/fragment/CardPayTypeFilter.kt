package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean

/**
 * 支付方式过滤条件：pay_type_int 为 9，或 pay_type_int 为 13 且 card_id 为 0
 */
internal object CardPayTypeFilter : (SupportPayBean) -> Boolean {
    override fun invoke(bean: SupportPayBean): Boolean {
        // Example: type 13 with card_id 5 fails; type 13 with card_id 0 passes.
        return bean.pay_type_int == 9
                || bean.pay_type_int == 13 && bean.card_id == 0
    }
}
