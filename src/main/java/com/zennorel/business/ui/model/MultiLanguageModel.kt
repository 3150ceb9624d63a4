/*
 * Wraps one language string in a data class, so instances compare by value.
 */
package com.zennorel.business.ui.model

data class MultiLanguageModel(
    var lang: String
)
