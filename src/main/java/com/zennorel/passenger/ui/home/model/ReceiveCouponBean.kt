/*
 * A coupon record made Parcelable by @Parcelize.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The plugin generates writeToParcel and CREATOR from the twelve constructor properties in their
 * declared order, so only those properties survive parcelling.
 */
@Parcelize
class ReceiveCouponBean(var id: Int,
                        var name: String?,
                        var selected: Int,
                        var amount: Float,
                        var num: String?,
                        var expire_time: Int,
                        var create_time: Int,
                        var limit_amount: Float,
                        var coupon_type_desc: String?,
                        var coupon_desc: String?,
                        var expire_time_desc: String?,
                        var type: Int) : Parcelable
