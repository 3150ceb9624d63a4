// Stand-in for the chartered-car part of the API: rental packages and the booking check.
package com.zennorel.stubserver

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse

/**
 * Chartered cars are the ride part's car types ([OrderRoutes.carTypes]) hired by the package: a
 * package is hours and kilometres, priced from the car type's base fare and rate. The booking check
 * (memberTaxiConditionCheck) passes any booking whose use_time has not passed; orders themselves are
 * placed through OrderRoutes' post_order.
 */
class RentRoutes(private val server: StubServer) : StubServer.Routes {

    /** A package: hours of hire and kilometres included. */
    class Package(val hours: Int, val km: Int)

    val packages = listOf(Package(4, 40), Package(8, 80))

    private val paths = setOf("/order/get_rental_cars", "/v2/orderEnp/memberTaxiConditionCheck")

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        return when (path) {
            "/order/get_rental_cars" -> server.ok(rentalCars())
            else -> check(params)
        }
    }

    private fun carTypes() = server.routes.filterIsInstance<OrderRoutes>().first().carTypes

    /** One row per package and car type; strategy_id names the pair (package index * 10 + car id). */
    private fun rentalCars() = packages.flatMapIndexed { i, p ->
        carTypes().map { car ->
            val price = "%.2f".format(car.base * p.hours * 4 + car.perKm * p.km)
            mapOf(
                "id" to car.id, "name" to car.name, "img" to "", "seat_count" to car.seats.toString(),
                "seat_count_text" to "${car.seats} seats", "currency_code" to "USD", "basics_price" to price,
                "discount_price" to price, "basics_mileage" to p.km.toString(), "basics_time" to (p.hours * 60).toString(),
                "distance_price" to "%.2f".format(car.perKm), "time_price" to "%.2f".format(car.base), "strategy_id" to (i + 1) * 10 + car.id,
                "coupon_count" to 0, "is_charter" to true,
            )
        }
    }

    /** The app sends the check as a JSON body, which arrives as the one form key. */
    private fun check(params: Map<String, String>): MockResponse {
        val body = params.keys.firstOrNull { it.startsWith("{") }?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
        val useTime = body?.get("use_time")?.asString?.toLongOrNull() ?: 0
        val passed = useTime >= System.currentTimeMillis() / 1000 - 60
        return server.ok(mapOf("reason" to emptyList<Any>(), "rule_id" to 0, "rule_name" to "", "rule_type_txt" to "",
            "tips_txt" to if (passed) "" else "The booking time has passed, please choose another", "status" to passed))
    }
}
