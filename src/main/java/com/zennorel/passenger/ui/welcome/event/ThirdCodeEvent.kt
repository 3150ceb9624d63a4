package com.zennorel.passenger.ui.welcome.event

import androidx.annotation.NonNull
import com.zennorel.core.util.EventBusCompat

/**
 * 第三方检验 code 事件。
 */
data class ThirdCodeEvent(@NonNull val code: String) {
    /**
     * 第三方 code 事件工具类。
     */
    companion object {
        /**
         * 发送第三方 code 事件。
         */
        fun post(@NonNull code: String) {
            // Each call posts a fresh event wrapping the given code; subscribers receive the value
            // exactly as passed here.
            EventBusCompat.post(ThirdCodeEvent(code))
        }
    }
}
