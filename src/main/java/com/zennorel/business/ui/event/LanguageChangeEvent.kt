/*
 * Wraps a language string in an event and publishes it through EventBusCompat.
 */
package com.zennorel.business.ui.event

import com.zennorel.core.util.EventBusCompat

class LanguageChangeEvent(val language: String) {
    companion object {
        fun post(language: String) {
            EventBusCompat.post(LanguageChangeEvent(language))
        }
    }
}
