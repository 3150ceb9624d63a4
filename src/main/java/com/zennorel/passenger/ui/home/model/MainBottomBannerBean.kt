/*
 * Carries one bottom banner's text, colours, image, link, code and target type.
 */
package com.zennorel.passenger.ui.home.model

/**
 * describe: 主页的底部banner
 */
class MainBottomBannerBean(
    var title:String,
    var subtitle:String,
    var img_url:String,
    var url:String,
    var title_color:String,
    var subtitle_color:String,
    var target_type:Int,
    var exchange_code:String,
    var bg_color:String
) {
    /**
     * Named values for target_type; the constructor does not check that target_type holds one of
     * them.
     */
    companion object{
        const val TARGET_TYPE_0 = 0;
        const val TARGET_TYPE_1 = 1;
    }
}
