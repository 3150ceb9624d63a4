/*
 * Holds a user's enterprise ride-rule data: company info, readable rule summaries, scene types,
 * detailed validity rules and a wallet balance. Only the nested types can be written to an Android
 * Parcel. Rules does this by hand, while the others use @Parcelize. ValidityRule refers to
 * CarTypeObj, Location and TimeSection, so those three must stay Parcelable too.
 */
package com.zennorel.passenger.ui.home.model

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Every field except is_required_instruction is nullable. The outer class is not Parcelable, so
 * only its nested objects can be passed through a Parcel.
 */
data class UserRuleInfoBean(
    val enterprise_info: EnterpriseInfo?,
    val list_rules: List<Rules>?,
    val rules_scene_type: List<Int>?,
    val validity_rules: List<ValidityRule>?,
    val wallet: Wallet?,

    val is_required_instruction: Int,//‼️企业秘书有的权限 1-必须下单前填写需求才可下单 2-可不写需求直接下单
) {
    data class EnterpriseInfo(
        val name: String//	企业名称
    )

    data class Rules(
        val car_type_txt: String,
        val location_end_txt: String,
        val location_start_txt: String,
        val quota_txt: String,
        val rule_type: Int,
        val rule_type_txt: String,
        val scene_type_txt: String,//(空代表无约束)
        val time_section_txt: String,//(空代表无约束)
        val time_validity: Boolean,
        val time_validity_txt: String
    ):Parcelable{
        /**
         * Reads the values back in exactly the order writeToParcel writes them. Reordering or
         * adding a field in one place needs the same change in the other. A null string read back
         * becomes "", so a rebuilt Rules never holds null text.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: ""
        )

        /**
         * The Boolean is stored as a byte, 1 for true and 0 for false. The constructor treats any
         * nonzero byte as true.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(car_type_txt)
            parcel.writeString(location_end_txt)
            parcel.writeString(location_start_txt)
            parcel.writeString(quota_txt)
            parcel.writeInt(rule_type)
            parcel.writeString(rule_type_txt)
            parcel.writeString(scene_type_txt)
            parcel.writeString(time_section_txt)
            parcel.writeByte(if (time_validity) 1 else 0)
            parcel.writeString(time_validity_txt)
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this companion through the CREATOR name when it rebuilds Rules from a
         * Parcel. newArray(3) gives an array of three nulls.
         */
        companion object CREATOR : Parcelable.Creator<Rules> {
            override fun createFromParcel(parcel: Parcel): Rules {
                return Rules(parcel)
            }

            override fun newArray(size: Int): Array<Rules?> {
                return arrayOfNulls(size)
            }
        }


    }


    @Parcelize
    data class ValidityRule(
        val car_type: List<Int>,
        val car_type_limit: Int,//(0-无限制;1-特定)
        val car_type_objs: List<CarTypeObj>,
        val id: Int,
        val location_limit: Int,//(0-无限制;1-特定)
        val locations: List<Location>,
        val point_range: Double,
        val quota: Double,
        val quota_limit: Int,
        val scene_limit: Int,//(0-无限制;1-特定)
        val scene_type: List<Int>,
        val time_section_limit: Int,
        val rule_name: String,
        val rule_type_txt: String,
        val time_sections: List<TimeSection>
    ) : Parcelable

    @Parcelize
    data class Wallet(
        val currency_code: String,
        val last_amount: Double,
        val total_amount: Double,
        val used_amount: Double,
        val total_amount_txt: String,
        val used_amount_txt: String,
        val last_amount_txt: String
    ) : Parcelable

    @Parcelize
    data class CarTypeObj(
        val id: Int,
        val name: String
    ) : Parcelable

    @Parcelize
    data class Location(
        val id: Int,
        val location_point_lat: Double,
        val location_point_lng: Double,
        val location_point_name: String,
        val location_type: Int,
        val rule_id: Int
    ) : Parcelable


    /**
     * section_start and section_end are kept as raw strings and are never parsed here.
     */
    @Parcelize
    data class TimeSection(
        val id: Int,
        val rule_id: Int,
        val section_end: String,
        val section_start: String,
        val section_type: Int
    ) : Parcelable

}
