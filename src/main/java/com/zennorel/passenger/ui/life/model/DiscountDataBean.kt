/*
 * Groups three nullable coupon lists, any of which may be absent.
 */
package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import com.zennorel.passenger.ui.home.model.ReceiveCouponBean

import kotlinx.android.parcel.Parcelize

@Parcelize
class DiscountDataBean(
    var coupons_list: List<ReceiveCouponBean>?,
    var coupon: List<CouponInfoBean>?,
    var merchantCoupon: List<CouponInfoBean>?
) : Parcelable {


}
