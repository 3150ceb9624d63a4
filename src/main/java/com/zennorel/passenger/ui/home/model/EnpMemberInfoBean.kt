/*
 * Wraps a single record of amounts, each also given as text, where only last_amount can be
 * reassigned.
 */
package com.zennorel.passenger.ui.home.model

data class EnpMemberInfoBean(
    val info: Info
) {
    data class Info(
        val currency_code: String,
        var last_amount: Double,
        val total_amount: Double,
        val used_amount: Double,
        val total_amount_txt: String,
        val used_amount_txt: String,
        val last_amount_txt: String
    )
}
