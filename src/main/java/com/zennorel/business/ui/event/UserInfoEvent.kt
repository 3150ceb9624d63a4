/*
 * An event with no payload, and post publishes a new instance through EventBusCompat.
 */
package com.zennorel.business.ui.event

import com.zennorel.core.util.EventBusCompat

class UserInfoEvent {
    companion object {
        fun post() {
            EventBusCompat.post(UserInfoEvent())
        }
    }
}
