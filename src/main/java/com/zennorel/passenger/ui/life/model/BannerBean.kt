/*
 * Mutable holder for one banner's link, texts and colors, image, exchange code and jump target.
 */
package com.zennorel.passenger.ui.life.model

class BannerBean(
    var url: String?,
    var title: String?,
    var title_color: String?,
    var subtitle: String?,
    var subtitle_color: String?,
    var bg_color: String?,
    var img_url: String?,
    var exchange_code: String?,
    var target_type: Int,
    var jump_id: Int
) {

}
