package com.zennorel.passenger.ui.rent.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 租车详情初始化信息
 *
 */
@Parcelize
data class RentCarDetailsInitInfoBean(
    var service_cities: List<RentCarServiceCitiesBean>? = null,   // 城市租车支持的城市
    var rent_type: List<RentCarTypeBean>? = null,   // 城市租车支持的租车类型
    var rent_car_notice_agreement_address: String? = "", // 租车须知协议地址
    var rent_car_cancel_agreement_address: String? = ""  //租车取消协议地址
): Parcelable
