package com.zennorel.passenger.ui.rent.model

/**
 * A plain class rather than a data class, so equality is by reference and there is no copy().
 * Every field must be passed to the constructor; the nullable strings have no defaults.
 */
class RentCarBannerBean(
    var id: Int,
    var url: String?,     //网页Url
    var title: String?,           //标题
    var title_color: String?,       //标题颜色
    var subtitle: String?,        //副标题
    var subtitle_color: String?,       //副标题颜色
    var bg_color: String?,       //背景颜色
    var img_url: String?, //图片地址
    var exchange_code: String?,          // Code
    var target_type: Int,         // 目标类型
    var jump_id: Int,          // 独立id
    var city_id: String?, // 城市id

    var display_brand_name: String?,          // 车辆品牌名称
    var display_model_name: String?,          // 品牌-车系名称
    var display_company_name: String?,          // 租车公司
    var rent_price: String?,          // 租车价格
    var display_rent_price_unit: String?,          // 租车价格单位
    var display_rent_price_currency_symbol: String?,// 租车货币符号
)
