/*
 * Holds one shop's listing data as a mutable value object that can be passed between Android
 * components through a Parcel; the Parcelize plugin generates the parcel writing and reading from
 * the constructor properties.
 */
package com.zennorel.passenger.ui.life.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so an instance can be built empty: ints start at -1 except
 * ave_spend at 0, text at an empty string, and the lists and discount at null.
 */
@Parcelize
data class ShopInfoBean (
        var apply: Int = -1,
        var title: String? = "",
        var subtitle: String? = "",
        var merchant_id: Int = -1,
        var name: String? = "",
        var description: String? = "",
        var brand_id: Int = -1,
        var status_txt: String? = "",
        var attribute: String ?= "",
        var address: String? = "", //地址
        var ave_spend: Int = 0,
        var cate: Int = -1,
        var labels: MutableList<DiscountTypeBean>? = null,
        var distance: String? = "",
        var img: String? = "",
        var imgs: MutableList<String>? = null,
        var job_start_time: String? = "",
        var job_end_time: String? = "",
        var job_status: Int = -1,
        var sort: Int = -1,
        var lng: String? = "",
        var lat: String? = "",
        var merchant_phone: String? = "",
        var job_time_txt: String? = "",
        var branch: Int  = -1,
        var discount: DiscountDataBean? = null
): Parcelable
