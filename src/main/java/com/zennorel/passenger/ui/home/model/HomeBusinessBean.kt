package com.zennorel.passenger.ui.home.model

/**
 * A service tab of the home header (reservation, rental, airport transfer, company); isShow puts
 * the "new" badge on it.
 */
data class HomeBusinessBean(
    var title: String? = null,
    var isShow: Boolean = false
)
