/*
 * Field-less signal; send posts a fresh instance through EventBusCompat.
 */
package com.zennorel.business.event

import com.zennorel.core.util.EventBusCompat

class ShareSuccessEvent {
    companion object {
        fun send() {
            EventBusCompat.post(ShareSuccessEvent())
        }
    }
}
