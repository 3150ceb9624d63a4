/*
 * Signals a successful rental reservation departure; it carries no data.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.core.util.EventBusCompat

/***
 * 预约发车成功
 */
class RentalReservationDepartSuccessEvent {
    companion object {
        @JvmStatic
        fun post() {
            EventBusCompat.post(RentalReservationDepartSuccessEvent())
        }
    }
}
