/*
 * Holds one home page icon entry as a data class, so entries with equal fields compare equal.
 * jump_type and is_show are required integers, while the other fields are nullable strings.
 */
package com.zennorel.passenger.common.config

/**
 *
 * 项目主页 图标配置信息
 *
 */
data class CustomIconsBean(
    var name: String?,
    var jump_type: Int,
    var jump_page: String?,
    var is_show: Int,
    var corner_icon: String?,
    var position: String?,
    var url: String?,
    var jump_url: String?
) {

    /**
     * Fixed string keys naming icon kinds, kept in two groups separated by a blank line.
     */
    companion object {
        const val TYPE_AIRPORT_STR = "pickup_icon"
        const val TYPE_COMPANY_STR = "invite_icon"
        const val TYPE_CAR_RENT_STR = "car_rent"
        const val TYPE_RENTAL_SERVICE_STR = "rental_service"
        const val TYPE_BOOK_ICON_STR = "book_icon"

        const val TYPE_INVITE_STR = "invite_friend"
        const val TYPE_DAY_SIGN_STR = "signin_icon"
        const val TYPE_SCORE_MALL_STR = "mall_icon"
        const val TYPE_LOCAL_LIFE_STR = "life_icon"

    }

}
