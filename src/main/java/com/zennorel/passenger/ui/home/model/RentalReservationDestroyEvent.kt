/*
 * A payload-free signal on the default EventBus; receivers act on the event type alone.
 */
package com.zennorel.passenger.ui.home.model

import org.greenrobot.eventbus.EventBus

/***
 * 包车预约相关的所有页面，收到此event后都需要finish
 */
class RentalReservationDestroyEvent {
    companion object {
        fun post() {
            EventBus.getDefault().post(RentalReservationDestroyEvent())
        }
    }
}
