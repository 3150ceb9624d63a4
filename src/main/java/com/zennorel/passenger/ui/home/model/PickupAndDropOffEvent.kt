/*
 * Carries a pickup or drop-off choice from the airport-selection fragment to the home main
 * fragment over the default EventBus. type is meant to hold one of the four companion constants,
 * and the default of -1 matches none of them.
 */
package com.zennorel.passenger.ui.home.model

import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

import org.greenrobot.eventbus.EventBus

/**
 * @Package:        com.zennorel.passenger.ui.home.model
 * @Description:    选择机场 Fragment 内部通知 Home FrgMain 事件
 */
class PickupAndDropOffEvent(
    var type: Int = -1,
    var airport: ServiceCityBean.AirportsBean? = null,
    var cacheLocationBean: CacheLocationBean? = null,
    var fromCompanyUseCarActivity: Boolean? = false) {

    companion object {
        const val onPickupSelectedAirPort = 0
        const val onPickupDestination = 1
        const val onDropOffSelectedAirPort = 2
        const val onDropOffDeparture = 3

        /**
         * The defaults leave airport and cacheLocationBean null and fromCompanyUseCarActivity
         * false, so a caller can pass just the type and whichever payload it has.
         */
        fun post(type: Int,
                 airport: ServiceCityBean.AirportsBean? = null,
                 cacheLocationBean: CacheLocationBean? = null,
                 fromCompanyUseCarActivity: Boolean? = false) {
            EventBus.getDefault().post(PickupAndDropOffEvent(type, airport, cacheLocationBean, fromCompanyUseCarActivity))
        }
    }
}
