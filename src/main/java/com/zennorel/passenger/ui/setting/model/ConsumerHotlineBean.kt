package com.zennorel.passenger.ui.setting.model

/**
 * consumer_hotline_v2  [{"provider":"...","phone":"...","url":"..."}]
 */
class ConsumerHotlineBean(
        var provider: String,
        var phone: String,
        var url: String
)
