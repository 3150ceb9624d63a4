package com.zennorel.passenger.ui.home.model.order

/**
 * A driver's live position from the socket's "update_pos" message; direction is the heading in
 * degrees, as in DriversBean.
 */
data class CarPosBean(
    var driver_id: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var direction: Double = 0.0
)
