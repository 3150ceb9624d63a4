/*
 * Holds the fields of a merchant application and reports through checkInfo whether every required
 * field is filled in, with remarks never checked.
 */
package com.zennorel.passenger.ui.life.model

import android.text.TextUtils

class ShopApplyBean(
    var merchant_name: String? = "",
    var merchant_address: String? = "",
    var merchant_cate: Int? = -1,
    var cate_remarks:String? = "",
    var contacts_name: String? = "",
    var contacts_phone: String? = "",
    var contacts_phone_code: String? = "",
    var remarks: String? = "",

) {
    /**
     * Returns false at the first required field that is null, empty or unset, and returns true
     * only if all checks pass.
     */
    fun checkInfo(): Boolean {
        //商户名字
        if (TextUtils.isEmpty(merchant_name)) return false
        //商户地址
        if (TextUtils.isEmpty(merchant_address)) return false
        //商户类别
        if (merchant_cate == -1) return false
        // Category 0 also needs a non-empty cate_remarks. A null merchant_cate passes both
        // category checks.
        if (merchant_cate == 0 && TextUtils.isEmpty(cate_remarks)) return false
        //联系人名字
        if (TextUtils.isEmpty(contacts_name)) return false
        //联系人电话
        if (TextUtils.isEmpty(contacts_phone)) return false
        //联系人电话号码区号
        if (TextUtils.isEmpty(contacts_phone_code)) return false
        return true
    }
}
