package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 start_time	奖券有效期-开始时间
 end_time	奖券有效期-结束时间
 expire_days	有效时间-(天)
 send_rule	领取后多少天生效
 */

@Parcelize
class CouponInfoBean(
    var id: Int,
    var type_txt: String?,
    var name: String?,
    var expire_txt: String?,
    var status: Int,
    var use_type: Int,
    var type: Int,
    var amount: String?,
    var limit_amount: String?,
    var valid_days: Int,
    var expire_time: String?,
    var usable_cars: String?,
    var limit_times: String?,
    var cities: String?,
    var display_order_use_types: String?,
    var cate: Int,
    var cate_rule: String?,
    var start_time: String?,
    var end_time: String?,
    var expire_days: Int,
    var send_rule: Int
):Parcelable
