/*
 * Holds one advertisement's image, jump target and coupon/merchant data, and makes it Parcelable
 * so it can travel in an Intent or Bundle. The parcel constructor reads fields in the same order
 * writeToParcel writes them (string, string, int, int, string, string), and CREATOR rebuilds
 * instances through that constructor.
 */
package com.zennorel.passenger.ui.welcome.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Desc: 广告
 */
data class AdvertiseModel(
    //跳转地址
    var jump_url: String?,
    //广告图地址
    var img_url: String?,
    //跳转类型
    var jump_type: Int,
    // 店铺id
    var jump_id: Int,
    var coupon_code: String?,
    var merchant_id: String?
) : Parcelable {

    /**
     * Read order must match writeToParcel exactly; a mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    //1:跳转商家
    fun isJumpShop(): Boolean {
        // Only jump_type 1 counts; every other value returns false.
        return 1 == jump_type;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jump_url)
        parcel.writeString(img_url)
        parcel.writeInt(jump_type)
        parcel.writeInt(jump_id)
        parcel.writeString(coupon_code)
        parcel.writeString(merchant_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvertiseModel> {
        override fun createFromParcel(parcel: Parcel): AdvertiseModel {
            return AdvertiseModel(parcel)
        }

        override fun newArray(size: Int): Array<AdvertiseModel?> {
            return arrayOfNulls(size)
        }
    }
}
