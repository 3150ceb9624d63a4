/*
 * Data class wrapping a single count, with generated equals, hashCode and toString.
 */
package com.zennorel.passenger.ui.home.model.order

data class UsableCouponCount(val count: Int)
