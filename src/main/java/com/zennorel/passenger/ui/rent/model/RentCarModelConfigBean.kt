package com.zennorel.passenger.ui.rent.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 租车车型配置
 *
 */
@Parcelize
data class RentCarModelConfigBean(
    var name: String? = "",
    var imgurl: String? = "",
): Parcelable
