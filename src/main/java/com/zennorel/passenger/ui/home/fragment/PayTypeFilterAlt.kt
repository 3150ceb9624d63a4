/*
 * Predicate over payment options that is true when pay_type_int is 9, or when it is 13 with
 * card_id 0. For example, type 13 with card_id 5 is rejected.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.common.config.SupportPayBean

internal object PayTypeFilterAlt : Function1<SupportPayBean, Boolean> {
    override fun invoke(bean: SupportPayBean) =
        bean.pay_type_int == 9 ||
                (bean.pay_type_int == 13 && bean.card_id == 0)
}
