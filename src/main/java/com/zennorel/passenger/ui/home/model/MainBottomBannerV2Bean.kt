package com.zennorel.passenger.ui.home.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * describe: 主页的底部banner
 */
@Parcelize
class MainBottomBannerV2Bean(
    var id: Int,
    var title: String?,
    var subtitle: String?,
    var img_url: String?,
    var url: String?,
    var title_color: String?,
    var subtitle_color: String?,
    var target_type: Int,
    var exchange_code: String?,
    var bg_color: String?,
    var coupon_id: String?,
    var btn: Int,
    var jump_id: Int,
    var position: String?,
    var second_url: String?,
    var img: String?
) : Parcelable {
    /** An empty banner, used to pad a row that has a single real item. */
    constructor() : this(0, null, null, null, null, null, null, 0, null, null, null, 0, 0, null, null, null)
}
