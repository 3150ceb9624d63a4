package com.zennorel.passenger.ui.order

import com.zennorel.passenger.manager.ApiManager

/**
 * Posts the ride the order tests share as the inquiry does (SelectLimousineImpl.postOrder): Central Market to
 * Riverside, one Economy car at 2.63, paid in cash. Returns the order the server created.
 */
fun postRide() = ApiManager.awesomeService.postOrder(mapOf(
    "pay_type" to "cash_pay", "from_city_id" to "1", "from_address" to "Central Market",
    "from_latitude" to "11.5696", "from_longitude" to "104.921", "to_address" to "Riverside",
    "to_latitude" to "11.574", "to_longitude" to "104.928", "use_type" to "0",
    "type_data" to "[{\"amount\":\"2.63\",\"count\":1,\"id\":2}]",
)).blockingFirst().data!!.order
