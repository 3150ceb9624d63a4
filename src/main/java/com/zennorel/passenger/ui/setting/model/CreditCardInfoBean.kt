/*
 * Card record made Parcelable through @Parcelize, which generates the parceling from the
 * constructor properties.
 */
package com.zennorel.passenger.ui.setting.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class CreditCardInfoBean(
    var id: Int,
    var account_name: String?,
    var account_number: String?,
    var holder_name: String?,
    var cate: Int,
    var expiry_date: String?,

) : Parcelable
