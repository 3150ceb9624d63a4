/*
 * Holds a user's profile, contact details, linked third-party accounts and autopay flags as
 * mutable fields.
 */
package com.zennorel.business.ui.model

data class UserInfoModel(
    var avatar: String,
    var nickname: String,
    var member_code: String,
    var member_code_is_can_edit: Int,//0 不能修改 1可修改
    var phone_area_code: String,
    var phone: String,
    var lang: String,
    var email: String,
    var thirds:ArrayList<ThirdsInfoModel>,
    var is_sign_autopay:Int,
    var is_can_autopay:Int

) {
    /**
     * Any edit flag other than 0, not only 1, counts as not bound.
     */
    fun isBindMemberCode():Boolean{
        return member_code_is_can_edit == 0
    }
}
