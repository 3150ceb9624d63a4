/*
 * Holds one coupon package's data and tells a multi-item list adapter which layout type to use for
 * it, based only on how many coupons the package contains.
 */
package com.zennorel.passenger.ui.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CouponPackageBean(
    val begin_time: Long,
    val coupon_num: Int,
    val coupons: List<Coupon>,
    val create_time: Int,
    val currency_code: String,
    val current_inventory: Int,
    val end_time: Long,
    val id: Int,
    val inventory: Int,
    val limit_days: Int,
    val limit_num: Int,
    val max_discount: String,
    val max_discount_txt: String,
    val name: String,
    val name_show: String,
    val num_show: String,
    val original_amount: String,
    val original_amount_txt: String,
    val package_no: String,
    val sell_amount: String,
    val sell_status: Int,
    var status: Int,
    val status_show: String,
    val buy_show: String,
    val agreement_url: String = "",
    var backgroundType: Int,
) : MultiItemEntity {
    /**
     * Returns MANY_LINES (2) only when there is more than one coupon, so a package with three
     * coupons gives 2, and one with one or none gives SINGLE (1).
     */
    override fun getItemType(): Int
        = if (coupons.size > 1) MANY_LINES else SINGLE


    /**
     * These are the item type codes that getItemType returns.
     */
    companion object {
        const val SINGLE = 1
        const val MANY_LINES = 2
    }

}
