/*
 * Holds an icon number and four text fields in a form Android can pass through a Parcel.
 * writeToParcel writes the int and then the four strings, and the Parcel constructor reads them
 * back in that same order. The write order and the read order must therefore stay in step with
 * each other.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcel
import android.os.Parcelable

data class SecurityCenterTwoBean(
        var icon: Int ,
        var title: String,
        var contentOne: String ,
        var contentTwo: String ,
        var contentThree: String
) : Parcelable {
        /**
         * A null string read from the parcel becomes an empty string, because every text field is
         * non-null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "") {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(icon)
                parcel.writeString(title)
                parcel.writeString(contentOne)
                parcel.writeString(contentTwo)
                parcel.writeString(contentThree)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * The object is named CREATOR so the Android framework can find it and rebuild instances
         * through the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<SecurityCenterTwoBean> {
                override fun createFromParcel(parcel: Parcel): SecurityCenterTwoBean {
                        return SecurityCenterTwoBean(parcel)
                }

                override fun newArray(size: Int): Array<SecurityCenterTwoBean?> {
                        return arrayOfNulls(size)
                }
        }
}
