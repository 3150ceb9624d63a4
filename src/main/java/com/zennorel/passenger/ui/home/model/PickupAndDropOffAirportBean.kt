/*
 * Holds one icon, title and content entry for the airport info list in the Pickup and Drop Off
 * bottom sheet, and makes it Parcelable so lists of entries can pass through Bundles or Intents.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:        com.zennorel.passenger.ui.home.model
 * @Description:    Pickup 和 Drop Off 底部弹窗 空港info数组bean
 */
data class PickupAndDropOffAirportBean(
    var icon: Int,
    var title: String,
    var content: String
) : Parcelable {
    /**
     * A null string read back becomes "", so title and content stay non-null after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    /**
     * The write order of int, title, then content must match the read order in the Parcel
     * constructor, or fields shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickupAndDropOffAirportBean> {
        override fun createFromParcel(parcel: Parcel): PickupAndDropOffAirportBean {
            return PickupAndDropOffAirportBean(parcel)
        }

        override fun newArray(size: Int): Array<PickupAndDropOffAirportBean?> {
            return arrayOfNulls(size)
        }
    }

}
