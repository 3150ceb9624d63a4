package com.zennorel.passenger.ui.home.model

/**
 * 最后一次支付类型bean
 */
class LastPayTypeBean(
    var pay_type: Int,
    var pay_type_name: String,
    var card_cate: Int,
    var card_id: Int
)
