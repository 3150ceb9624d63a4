/*
 * Wraps one code string; send posts a new instance through EventBusCompat.
 */
package com.zennorel.business.event

import com.zennorel.core.util.EventBusCompat

/**
 * 微信授权事件
 */
class WeChatAuthEvent(val code: String) {
    companion object {
        fun send(code: String) {
            EventBusCompat.post(WeChatAuthEvent(code))
        }
    }
}
