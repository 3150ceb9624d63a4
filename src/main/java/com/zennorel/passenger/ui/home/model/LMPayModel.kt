/*
 * Carries one payment order's ids, amount, currency, time, shop and subject, all as strings.
 */
package com.zennorel.passenger.ui.home.model

data class LMPayModel(
    var order_id: String,
    var co_order_id: String,
    var amount: String,
    var currency_code: String,
    var addtime: String,
    var shop_name: String,
    var subject: String,
    var shop_id: String
)
