/*
 * Parcelable car type option holding its id, display name, price text and currency unit.
 */
package com.zennorel.passenger.ui.rent.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RentCarTypeBean(
    var id: Int,//车型id
    var name: String?,//车型名称
    var price: String?,//车型金额
    var price_unit: String?//货币单位
): Parcelable
