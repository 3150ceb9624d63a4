/*
 * Pairs a numeric discount type with its optional display title.
 */
package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class DiscountTypeBean(
    var type :Int,
    var title :String?
) : Parcelable
