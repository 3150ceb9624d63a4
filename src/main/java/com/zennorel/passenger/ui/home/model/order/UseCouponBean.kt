/*
 * Parcelable coupon pricing result with hand-written parceling; the Parcel constructor and
 * writeToParcel must keep one field order, and CREATOR rebuilds instances.
 */
package com.zennorel.passenger.ui.home.model.order

import android.os.Parcel
import android.os.Parcelable
import com.zennorel.passenger.ui.home.model.DiscountCouponBean

data class UseCouponBean(
        val currency_code: String?,
        //折后金额
        val price: String?,
        val price_str: String?,
        //折前金额
        val discount_price: String?,
        val discount_price_str: String?,
        val level_name: String?,
        val coupon_text: String?,
        val coupon: DiscountCouponBean?): Parcelable {

    /**
     * Reads seven strings, then the coupon, in writeToParcel's order; any reordering shifts every
     * later field. DiscountCouponBean's class loader locates the nested Parcelable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable<DiscountCouponBean>(DiscountCouponBean::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency_code)
        parcel.writeString(price)
        parcel.writeString(price_str)
        parcel.writeString(discount_price)
        parcel.writeString(discount_price_str)
        parcel.writeString(level_name)
        parcel.writeString(coupon_text)
        // A null coupon is written as a null marker, so readParcelable returns null.
        parcel.writeParcelable(coupon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UseCouponBean> {
        override fun createFromParcel(parcel: Parcel): UseCouponBean {
            return UseCouponBean(parcel)
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<UseCouponBean?> {
            return arrayOfNulls(size)
        }
    }
}
