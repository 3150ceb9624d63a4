package com.zennorel.passenger.ui.rent.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 *  租车服务城市Bean
 *
 */
@Parcelize
data class RentCarServiceCitiesBean(
    var id: Int,//ID
    var name: String? = "",//名称
    var search_name: String? = "",//简称
    var country_code: String? = "",//城市地区代码
    var timezone: String? = "",//时区
    var longitude: Double,//经度
    var latitude: Double//纬度
)  : Parcelable
