/*
 * Holds the cate, distance and sort lists of SelectContentBean entries.
 */
package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Every list defaults to null when omitted.
 */
@Parcelize
class SelectDataBean (
    var cate: List<SelectContentBean>?=null,
    var distance: List<SelectContentBean>?=null,
    var sort: List<SelectContentBean>?=null
) : Parcelable
