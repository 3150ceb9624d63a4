package com.zennorel.business.api.model.sokcet.event

import com.zennorel.core.util.EventBusCompat

/**
 * The server reports the driver's work status as offline.
 */
class DriverOffLineEvent {
    companion object {
        fun post() {
            EventBusCompat.post(DriverOffLineEvent())
        }
    }
}
