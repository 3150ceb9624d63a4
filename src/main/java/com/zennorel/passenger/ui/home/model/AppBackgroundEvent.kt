/*
 * Wraps a background flag in an event and posts it on the default EventBus.
 */
package com.zennorel.passenger.ui.home.model

import org.greenrobot.eventbus.EventBus

class AppBackgroundEvent(val inBackground: Boolean) {
    companion object {
        fun post(inBackground: Boolean) {
            EventBus.getDefault().post(AppBackgroundEvent(inBackground))
        }
    }

}
