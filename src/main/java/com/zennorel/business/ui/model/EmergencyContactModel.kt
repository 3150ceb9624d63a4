/*
 * Holds one emergency contact: id, name, phone code and phone, all non-null and mutable.
 */
package com.zennorel.business.ui.model

data class EmergencyContactModel(
    var id:Int,
    var name:String,
    var phoneCode:String,
    var phone:String,
)
