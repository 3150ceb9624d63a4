package com.zennorel.passenger.ui.order

import com.zennorel.passenger.manager.ApiManager
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer

/**
 * Posts the ride the order tests share as the inquiry does (SelectLimousineImpl.postOrder): Central Market to
 * Riverside, one Economy car at 2.63, paid in cash ([more] adds the form's other fields, e.g. a booking's
 * use_type and start_time). Returns the order the server created.
 */
fun postRide(vararg more: Pair<String, String>) = ApiManager.awesomeService.postOrder(mapOf(
    "pay_type" to "cash_pay", "from_city_id" to "1", "from_address" to "Central Market",
    "from_latitude" to "11.5696", "from_longitude" to "104.921", "to_address" to "Riverside",
    "to_latitude" to "11.574", "to_longitude" to "104.928", "use_type" to "0",
    "type_data" to "[{\"amount\":\"2.63\",\"count\":1,\"id\":2}]",
) + more).blockingFirst().data!!.order

/** The ride [postRide] posts, taken, picked up and finished by the driver's app; returns its id. */
fun rideToTheEnd(vararg more: Pair<String, String>): String {
    val rides = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()
    val id = postRide(*more).order_id
    rides.assignDriver(id)
    rides.setState(id, 1, 3, "On the trip", "received_passenger", "On the trip")
    rides.setState(id, 2, 4, "Finished", "finish_order", "Finished")
    return id
}
