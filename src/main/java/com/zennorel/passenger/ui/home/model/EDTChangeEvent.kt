/*
 * Event carrying a duration string, which may be null, sent through the default EventBus.
 */
package com.zennorel.passenger.ui.home.model

import org.greenrobot.eventbus.EventBus

class EDTChangeEvent(val duration:String? = "") {

    companion object {
        fun post(valuse:String? = ""){
            // Not sticky: only subscribers registered at posting time receive it.
            EventBus.getDefault().post(EDTChangeEvent(valuse))
        }
    }
}
