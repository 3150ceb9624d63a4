/*
 * Carries a coupon's amount, validity window, status and display texts as read-only values, with
 * an optional nested merchant record; as data classes, both get field-based equality, copy and
 * toString.
 */
package com.zennorel.passenger.ui.home.model

/**
 *    data  : 福利券核销详情
 */
data class WelfareCouponDetailsBean(
    val amount: String,
    val between_time_txt: String,
    val cate: Int,
    val description: String,
    val end_time: String,
    val expire_days: Int,
    val expire_time_txt: String,
    val id: Int,
    val merchant: Merchant?,
    val merchant_id: Int,
    val name: String,
    val not_use_day: String,
    val start_time: String,
    val status: Int,
    val void_code: Int,
    val type_txt: String
) {
    /**
     * The outer merchant property is nullable, so callers must check it before reading these
     * location, opening-hours and contact fields.
     */
    data class Merchant(
        val address: String,
        val attribute: String,
        val ave_spend: String,
        val brand_id: Int,
        val cate: Int,
        val description: String,
        val imgs: String,
        val job_end_time: String,
        val job_start_time: String,
        val job_status: Int,
        val job_time_txt: String,
        val lat: Double,
        val lng: Double,
        val merchant_id: Int,
        val merchant_phone: String,
        val name: String,
        val sort: Int,
        val status_txt: String
    )
}
