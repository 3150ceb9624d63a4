/*
 * Parcelable pair of a merchant id and its non-null name.
 */
package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class SearchFoundContentBean(
    var merchant_id: Int,
    var name: String
) : Parcelable
