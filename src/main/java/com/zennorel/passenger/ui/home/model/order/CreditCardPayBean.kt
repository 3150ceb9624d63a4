/*
 * Parcelable payment option; @Parcelize generates its parcel write and read code from constructor
 * properties.
 */
package com.zennorel.passenger.ui.home.model.order

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CreditCardPayBean (
    var pay_type:String,
    var label:String,
    var pay_type_int:Int,
    var card_id:Int,
    var cate:Int):Parcelable
