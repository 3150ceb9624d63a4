package com.zennorel.passenger.ui.home.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A destination city of intercity hailing; the map opens on its latitude/longitude.
 */
@Parcelize
data class InterProvincialCitesBean(
    var id: Int = 0,
    var name: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var country_code: String = ""
) : Parcelable
