/*
 * Immutable coupon record whose fourteen fields have no defaults, so each must be given;
 * data-class equality compares all of them, not just id.
 */
package com.zennorel.passenger.ui.home.model

data class WelfareCouponBean(
        val amount: String,
        val cate: Int,
        val end_time: String,
        val expire_days: Int,
        val expire_txt: String,
        val id: Int,
        val merchant_id: Int,
        val name: String,
        val send_id: Int,
        val send_rule: Int,
        val send_time: Int,
        val status: Int,
        val void_code: Int,
        val type_txt: String
)
