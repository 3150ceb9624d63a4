/*
 * Wraps an image path in an event; post(path) builds it and sends it through EventBusCompat.
 */
package com.zennorel.passenger.ui.welcome.event

import com.zennorel.core.util.EventBusCompat

/**
 * 上传图片事件，携带图片路径。
 */
data class UpLoadImgEvent(val path: String) {
    /**
     * 上传图片事件工具类。
     */
    companion object {
        /**
         * 发送上传图片事件。
         */
        fun post(path: String) {
            // The path is passed on as given, unchecked.
            EventBusCompat.post(UpLoadImgEvent(path))
        }
    }
}
