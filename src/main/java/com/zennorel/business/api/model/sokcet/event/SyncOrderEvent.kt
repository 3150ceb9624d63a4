package com.zennorel.business.api.model.sokcet.event

import com.zennorel.core.util.EventBusCompat

/**
 * The server's order version differs from ours, so the orders must be synced.
 */
class SyncOrderEvent(val orderVersion: Long) {
    companion object {
        fun send(orderVersion: Long) {
            EventBusCompat.post(SyncOrderEvent(orderVersion))
        }
    }
}
