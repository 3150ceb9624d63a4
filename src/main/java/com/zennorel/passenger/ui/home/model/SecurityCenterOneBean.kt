/*
 * Holds one icon, title and content item for the trip-sharing list and makes it Parcelable. Its
 * Parcel layout matches PickupAndDropOffAirportBean field for field, but each CREATOR builds only
 * its own class.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:        com.zennorel.passenger.ui.home.model
 * @Description:    SecurityCenterOneFragment 行程分享bean
 */
data class SecurityCenterOneBean(
    var icon: Int,
    var title: String,
    var content: String
) : Parcelable {
    /**
     * Missing strings fall back to "", so title and content stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR when it recreates instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SecurityCenterOneBean> {
        override fun createFromParcel(parcel: Parcel): SecurityCenterOneBean {
            return SecurityCenterOneBean(parcel)
        }

        override fun newArray(size: Int): Array<SecurityCenterOneBean?> {
            return arrayOfNulls(size)
        }
    }

}
