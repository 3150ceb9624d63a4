/*
 * Defines a field-less event; companion post() builds a new instance on each call and sends it
 * through EventBusCompat.
 */
package com.zennorel.passenger.ui.welcome.event

import com.zennorel.core.util.EventBusCompat

/**
 * Lema 签到成功事件。
 */
class LemaSignSuccessEvent {
    /**
     * Lema 签到成功事件工具类。
     */
    companion object {
        /**
         * 发送签到成功事件。
         */
        fun post() {
            val event: LemaSignSuccessEvent = LemaSignSuccessEvent()
            EventBusCompat.post(event)
        }
    }
}
