/*
 * Data holder for the driver, car and trip fields of an order detail, with every property mutable
 * and non-null.
 */
package com.zennorel.business.api.model

data class OrderDetailBean(
    var driver_name: String,
    var driver_phone: String,
    var secret_phone: String,
    var car_name: String,
    var car_color: String,
    var num: Int,
    var avatar: String,
    var car_no: String,
    var driver_id: Int,
    var driver_time: String,
)
