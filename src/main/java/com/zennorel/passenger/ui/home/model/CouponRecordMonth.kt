/*
 * Groups coupon records under one month label; the list stays reassignable.
 */
package com.zennorel.passenger.ui.home.model

/**
 * The month string can be used to group records into CouponRecordMonth.
 */
data class CouponRecordMonth(
    val month: String,
    var couponRecord: List<CouponRecordBean>
)
