/*
 * Groups two nullable lists of V2 banners, either of which may be absent.
 */
package com.zennorel.passenger.ui.home.model

class MainBottomBannerV2CollectBean(
    var continue_explore: List<MainBottomBannerV2Bean>?,
    var discount_active: List<MainBottomBannerV2Bean>?
)
