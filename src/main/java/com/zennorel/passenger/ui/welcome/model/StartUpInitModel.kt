package com.zennorel.passenger.ui.welcome.model

import com.zennorel.business.ui.model.VersionModel

/**
 * Startup data: ad and icon may be null, version info may not.
 */
data class StartUpInitModel(
    //广告信息对象 如果没有广告则无这个字段
    var startup_ad: AdvertiseModel?,
    //版本对象
    var check_version: VersionModel,
    //app icon
    var app_icon: String?
)
