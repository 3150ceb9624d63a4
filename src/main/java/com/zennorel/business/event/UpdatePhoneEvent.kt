/*
 * Holds phone, code and telephone strings; send builds one event from them and posts it through
 * EventBusCompat.
 */
package com.zennorel.business.event

import com.zennorel.core.util.EventBusCompat

/**
 * 用来描述当修改手机号成功后的事件
 */
class UpdatePhoneEvent(val phone: String, val code: String, val telephone: String) {
    companion object {
        fun send(phone: String, code: String, telephone: String) {
            EventBusCompat.post(UpdatePhoneEvent(phone, code, telephone))
        }
    }
}
