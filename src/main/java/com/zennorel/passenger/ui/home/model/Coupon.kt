/*
 * Holds one coupon's values with their display texts. Only isExpanded, expire_time_txt and
 * limit_times can change, and isExpanded defaults to false. Data-class equality also compares
 * isExpanded.
 */
package com.zennorel.passenger.ui.home.model

data class Coupon(
    val amount: String,
    val amount_txt: String,
    val city_id: String,
    val city_id_txt: String,
    val coupon_num: Int,
    val currency_code: String,
    val id: Int,
    val limit_amount: String,
    val name: String,
    val order_use_types: String,
    val order_use_types_txt: String,
    val type: Int,
    val type_ids: String,
    val type_text: String,
    val unit: String,
    val usable_car: String,
    val valid_days: Int,
    var isExpanded: Boolean = false,
    var expire_time_txt: String,
    var limit_times: String
)
