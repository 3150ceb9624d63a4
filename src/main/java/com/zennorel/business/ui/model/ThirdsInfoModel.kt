/*
 * Parcelable record of a name, a type and an integer bind flag, written and read back in the order
 * name, type, is_bind.
 */
package com.zennorel.business.ui.model

import android.os.Parcel
import android.os.Parcelable

data class ThirdsInfoModel(
    var name: String?,
    var type: String?,
    var is_bind: Int
) : Parcelable {

    /**
     * Must read in the same order writeToParcel writes, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    companion object CREATOR : Parcelable.Creator<ThirdsInfoModel> {
        override fun createFromParcel(parcel: Parcel): ThirdsInfoModel {
            return ThirdsInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<ThirdsInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only the exact value 1 counts as bound; 0 or any other number reads as unbound.
     */
    fun isBind(): Boolean {
        return 1 == is_bind
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeInt(is_bind)
    }

    override fun describeContents(): Int {
        return 0
    }
}
