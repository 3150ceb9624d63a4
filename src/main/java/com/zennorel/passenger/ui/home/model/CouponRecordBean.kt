/*
 * Holds one coupon package order record, pairing raw values such as amount, status and time with
 * ready-made display text.
 */
package com.zennorel.passenger.ui.home.model

data class CouponRecordBean(
    val amount: String,
    val amount_txt: String,
    val create_time: Int,
    val currency_code: String,
    val id: Int,
    val month: String,
    val order_no: String,
    val order_status: Int,
    val order_status_txt: String,
    val package_id: Int,
    val package_name: String,
    val package_no: String,
    val pay_type: Int,
    val time_txt: String,
    val uid: String
)
