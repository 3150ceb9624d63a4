/*
 * Wraps a type code in an event sent through EventBusCompat; the constructor and post both default
 * the type to 0, TYPE_BROADCAST.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.core.util.EventBusCompat

/**
 * 主页红点已读EventBus
 */
class MainReadEvent(var type: Int = 0) {
    companion object {
        const val TYPE_BROADCAST = 0
        const val TYPE_SYSTEM = 1
        const val TYPE_IM = 2

        /**
         * JvmStatic lets Java code call MainReadEvent.post directly.
         */
        @JvmStatic
        fun post(type: Int = 0){
            EventBusCompat.post(MainReadEvent(type))
        }
    }
}
