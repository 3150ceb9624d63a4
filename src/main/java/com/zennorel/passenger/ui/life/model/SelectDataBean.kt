package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

// The lists are body properties, so they are not written to the parcel.
@Parcelize
class SelectDataBean () : Parcelable {
    /**
     * After a parcel round trip these three lists come back null, whatever they held before.
     */
    var cate: List<SelectContentBean>?=null
    var distance: List<SelectContentBean>?=null
    var sort: List<SelectContentBean>?=null
}
