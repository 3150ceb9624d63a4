package com.zennorel.passenger.ui.rent.model

/**
 * A car of the rent-a-car list. visibileTime is set on the device while the row is on screen,
 * to track how long it was seen; the server does not send it.
 */
data class RentCarInfoBean(
    var id: Int = 0, // 租车车型id
    var display_title: String? = "", // 车型名称
    var list_image: String? = "", // 列表图片
    var displacement: String? = "", // 排量
    var displacement_unit: String? = "", // 排量单位
    var display_engine_type: String? = "", // 发动机类型
    var display_seat_count: String? = "", // 座位数
    var rent_brand_name: String? = "", // 品牌
    var rent_model_name: String? = "", // 车系
    var rent_price: String? = "", // 租金
    var display_rent_price_currency_symbol: String? = "", // 货币符号
    var display_rent_price_unit: String? = "", // 租金单位（天、周、月）
    var display_car_lable: List<String>? = null, // 车型标签
    var rent_company_icon: String? = "", // 租车公司图标
    var rent_company_name: String? = "", // 租车公司
    var visibileTime: Long? = null
)
