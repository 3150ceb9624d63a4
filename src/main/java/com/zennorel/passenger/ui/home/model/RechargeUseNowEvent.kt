package com.zennorel.passenger.ui.home.model

import org.greenrobot.eventbus.EventBus

/**
 * @Package:        com.zennorel.passenger.ui.home.model
 * @Description:    充值引导 --> Use now --  通知 Home Main Start
 */
class RechargeUseNowEvent {
    companion object {
        /**
         * Carries no data; the event's type alone tells subscribers that Use now was pressed.
         */
        fun post() {
            EventBus.getDefault().post(RechargeUseNowEvent())
        }
    }
}
