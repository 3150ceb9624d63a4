/*
 * Parcelable pairing of an integer id with a non-null name.
 */
package com.zennorel.passenger.ui.life.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class SelectContentBean(var id: Int, var name: String) : Parcelable
