/*
 * Carries no data; each call to post sends a new instance through EventBusCompat.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.core.util.EventBusCompat

class MemberOpenEvent {
    companion object {
        fun post() {
            EventBusCompat.post(MemberOpenEvent())
        }
    }
}
