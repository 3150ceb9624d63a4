/*
 * Makes an emergency contact Parcelable by writing and reading its four fields in a fixed order:
 * id, name, phone_code, phone. Unlike EmergencyContactModel, the three text fields here may be
 * null.
 */
package com.zennorel.business.ui.model

import android.os.Parcel
import android.os.Parcelable

data class EmergencyModel(
    var id:Int,
    var name:String?,
    var phone_code:String?,
    var phone:String?,

):Parcelable {
    companion object CREATOR : Parcelable.Creator<EmergencyModel> {
        override fun createFromParcel(parcel: Parcel): EmergencyModel {
            return EmergencyModel(parcel)
        }

        override fun newArray(size: Int): Array<EmergencyModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must follow the order writeToParcel writes in, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(phone_code)
        parcel.writeString(phone)
    }
}
