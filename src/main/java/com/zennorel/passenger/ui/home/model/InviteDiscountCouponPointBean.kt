package com.zennorel.passenger.ui.home.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A place an invite coupon may be used from or to, offered by name in the picker dialog.
 */
@Parcelize
data class InviteDiscountCouponPointBean(
    var point_name: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0
) : Parcelable
