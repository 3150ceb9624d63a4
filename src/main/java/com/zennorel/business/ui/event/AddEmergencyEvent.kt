/*
 * Wraps an emergency flag in an event and publishes it through EventBusCompat.
 */
package com.zennorel.business.ui.event

import com.zennorel.core.util.EventBusCompat

class AddEmergencyEvent(val emergency: Boolean) {
    companion object {
        fun post(emergency: Boolean) {
            EventBusCompat.post(AddEmergencyEvent(emergency))
        }
    }
}
