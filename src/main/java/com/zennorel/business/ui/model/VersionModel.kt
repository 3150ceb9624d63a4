/*
 * Describes a version check result, with helpers that read the update and popup codes.
 */
package com.zennorel.business.ui.model

data class VersionModel(
    var version_id: String,
    var update_type: Int,//2 强制更新
    var app_url: String,
    var apk_url: String,
    var tip: String,
    var popup_type: Int,//0只提示一次 2每天首次打开提示
    var has_new_version: Int
) {
    fun isMust(): Boolean {
        return update_type == 2
    }

    /**
     * Popup codes other than 0 and 2 make both popup checks false.
     */
    fun isShowOne(): Boolean {
        return popup_type == 0
    }


    fun isShowOpenFirstToday(): Boolean {
        return popup_type == 2
    }
}
