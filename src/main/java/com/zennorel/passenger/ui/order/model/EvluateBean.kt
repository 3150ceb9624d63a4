/*
 * Holds mutable evaluation data: an integer comment, a float rating and remarks text.
 */
package com.zennorel.passenger.ui.order.model

data class EvluateBean(
    var comment: Int,
    var rating: Float,
    var remarks: String
)
