package com.zennorel.passenger.ui.rent.model

/**
 * A rent-a-car order of the order list. status: 1 and 2 pending, 3 and 5 in use or done, 4
 * overdue, 6 failed (fail_reason says why); start_time and end_time are epoch milliseconds.
 */
data class RentCarOrderListInfoBean(
    var status: Int = 0, // 订单状态
    var rent_status: String? = "", // 订单状态文字
    var sn: String? = "", // 订单号
    var display_title: String? = "", // 车型名称
    var start_time: Long = 0, // 开始用车时间
    var end_time: Long = 0, // 结束用车时间
    var display_formart_create_time: String? = "", // 下单时间
    var display_formart_start_time: String? = "",
    var display_formart_end_time: String? = "",
    var display_rent_day: String? = "", // 租用天数
    var overdue_day: Int = 0, // 逾期天数
    var display_overdue_day: String? = "",
    var price: String? = "", // 租金
    var rent_price_currency_symbol: String? = "", // 货币符号
    var fail_reason: String? = "", // 失败原因
    var display_contact: List<String>? = null // 客服电话
)
