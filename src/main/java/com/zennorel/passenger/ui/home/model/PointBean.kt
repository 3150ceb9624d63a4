package com.zennorel.passenger.ui.home.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A point of a service area: an outline vertex or a recommended pickup point.
 */
@Parcelize
data class PointBean(
    @JvmField var latitude: Double = 0.0,
    @JvmField var longitude: Double = 0.0
) : Parcelable
