/*
 * Carries a cancellation fee, its display text and a tip as a Parcelable.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcel
import android.os.Parcelable

class CancelOrderModel(
    var cancel_fee: Double,
    var display_cancel_fee: String,
    var tip: String,

    ) : Parcelable {
    /**
     * This constructor reads values in the order writeToParcel writes them: the double, then
     * display_cancel_fee, then tip. A null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",

        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(cancel_fee)
        parcel.writeString(display_cancel_fee)
        parcel.writeString(tip)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion named CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CancelOrderModel> {
        override fun createFromParcel(parcel: Parcel): CancelOrderModel {
            return CancelOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<CancelOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
