package com.zennorel.passenger.ui.home.model

/**
 * How long the assigned driver needs to reach the pickup point; duration.value is in seconds.
 */
data class DriverArriveBean(var duration: Duration = Duration()) {
    data class Duration(var value: Int = 0)
}
