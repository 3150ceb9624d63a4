/*
 * Wraps an email address in a BindEmailEvent and publishes it through EventBusCompat.
 */
package com.zennorel.business.ui.event

import com.zennorel.core.util.EventBusCompat

class BindEmailEvent(var email: String) {
    companion object {
        fun post(email: String) {
            EventBusCompat.post(BindEmailEvent(email))
        }
    }
}
