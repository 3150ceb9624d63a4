/*
 * Carries rental-car filter option lists for brands, brand-series models, rental companies and
 * sort orders; each list may be null and defaults to null.
 */
package com.zennorel.passenger.ui.rent.model

import android.os.Parcelable

import com.zennorel.passenger.ui.life.model.SelectContentBean

import kotlinx.android.parcel.Parcelize

@Parcelize
class RentCarSelectDataBean(
    var rent_brand: List<SelectContentBean>? = null,      // 品牌
    var rent_model: List<SelectContentBean>? = null,       // 品牌-车系
    var rent_company: List<SelectContentBean>? = null,        // 租赁公司
    var rent_sort: List<SelectContentBean>? = null        // 排序方式
) : Parcelable
