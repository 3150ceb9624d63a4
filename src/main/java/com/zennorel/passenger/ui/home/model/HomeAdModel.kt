package com.zennorel.passenger.ui.home.model

/**
 * A home pop-up ad. type 0 is an image ad, otherwise text (text, button) or a web page (url).
 * jump_type says what a tap opens: 1 copies exchange_code for the coupon screen, 2 the coupon
 * list, 8 to 12 local life, coupon packages, the shop merchant_id, settings and jump_type_url.
 */
data class HomeAdModel(
    var popup_id: String? = null,
    var type: Int = 0,
    var title: String? = null,
    var img_url: String? = null,
    var text: String? = null,
    var url: String? = null,
    var is_show_button: Int = 0,
    var button_name: String? = null,
    var jump_type: Int = 0,
    var jump_url: String? = null,
    var jump_type_url: String? = null,
    var exchange_code: String? = null,
    var merchant_id: String? = null
)
