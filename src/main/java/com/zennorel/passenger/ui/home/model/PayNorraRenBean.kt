/*
 * Carries seven nullable payment request strings and implements Parcelable, so the object can be
 * written into a Parcel and rebuilt from one.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcel
import android.os.Parcelable

class PayNorraRenBean(
    var app_id: String?,
    var sign: String?,
    var data: String?,
    var out_trade_no: String?,
    var currency_code: String?,
    var amount: String?,
    var pay_type: String?
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; if either side is reordered,
     * every value after the change lands in the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(app_id)
            writeString(sign)
            writeString(data)
            writeString(out_trade_no)
            writeString(currency_code)
            writeString(amount)
            writeString(pay_type)
        }
    }

    /**
     * Zero, since the contents include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the static CREATOR name to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PayNorraRenBean> {
        override fun createFromParcel(parcel: Parcel): PayNorraRenBean {
            return PayNorraRenBean(parcel)
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<PayNorraRenBean?> {
            return arrayOfNulls(size)
        }
    }
}
