/*
 * Pairs a level name with an amount, both kept as mutable strings.
 */
package com.zennorel.passenger.ui.order.model

data class FontTag(
    var level_name : String,
    var amount : String
)
