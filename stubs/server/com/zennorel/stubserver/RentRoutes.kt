// Stand-in for the chartered-car, intercity and company-car parts of the API: rental packages,
// intercity destinations and cars, a company member's use-car rules and the booking check.
package com.zennorel.stubserver

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse

/**
 * Chartered cars are the ride part's car types ([OrderRoutes.carTypes]) hired by the package: a
 * package is hours and kilometres, priced from the car type's base fare and rate. The booking check
 * (memberTaxiConditionCheck) passes any booking whose use_time has not passed; orders themselves are
 * placed through OrderRoutes' post_order. Intercity rides go from the asked city to the other
 * service cities ([HomeRoutes.cities]), priced by the distance between the two (twice for a round
 * trip). A company member ([AccountRoutes.companyMembers]) gets the company's use-car rules.
 */
class RentRoutes(private val server: StubServer) : StubServer.Routes {

    /** A package: hours of hire and kilometres included. */
    class Package(val hours: Int, val km: Int)

    val packages = listOf(Package(4, 40), Package(8, 80))

    private val paths = setOf("/order/get_rental_cars", "/v2/orderEnp/memberTaxiConditionCheck",
        "/order/get_inter_provincial_destinations", "/order/get_inter_provincial_cars", "/v2/orderEnp/memberTaxiConditionDisplay")

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        return when (path) {
            "/order/get_rental_cars" -> server.ok(rentalCars())
            "/order/get_inter_provincial_destinations" -> server.ok(cities().filter { it.id.toString() != params["city_id"] }
                .map { mapOf("id" to it.id, "name" to it.name, "latitude" to it.lat, "longitude" to it.lng, "country_code" to "KH") })
            "/order/get_inter_provincial_cars" -> intercityCars(params)
            "/v2/orderEnp/memberTaxiConditionDisplay" -> rules(user)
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

    private fun cities() = server.routes.filterIsInstance<HomeRoutes>().first().cities

    /** One fixed-price package per car type for the trip between the two cities. */
    private fun intercityCars(params: Map<String, String>): MockResponse {
        val from = cities().find { it.id.toString() == params["from_city_id"] }
        val to = cities().find { it.id.toString() == params["to_city_id"] }
        if (from == null || to == null || from == to) return server.fail(4209, "Please choose the destination city")
        val trips = if (params["is_one_way"] == "false") 2 else 1
        val km = intercityKm(from, to, trips)
        return server.ok(carTypes().map { car ->
            val price = intercityFare(car, km)
            mapOf(
                "id" to car.id, "name" to car.name, "img" to "", "seat_count" to car.seats.toString(),
                "seat_count_text" to "${car.seats} seats", "currency_code" to "USD", "basics_price" to price,
                "discount_price" to price, "basics_mileage" to km.toString(), "basics_time" to "0",
                "strategy_id" to 100 + car.id, "intercity_strategy_id" to to.id * 10 + trips, "coupon_count" to 0,
            )
        })
    }

    private fun intercityKm(from: HomeRoutes.City, to: HomeRoutes.City, trips: Int) =
        Math.round(Math.hypot(from.lat - to.lat, (from.lng - to.lng) * Math.cos(Math.toRadians(from.lat))) * 111.2 * trips)

    private fun intercityFare(car: OrderRoutes.CarType, km: Long) = "%.2f".format(car.base * 10 + car.perKm * km)

    /** The fare of an intercity order between the two cities, there and back for [trips] 2; null for an unknown city. */
    fun intercityFare(fromCityId: String?, toCityId: String?, car: OrderRoutes.CarType, trips: Int): String? {
        val from = cities().find { it.id.toString() == fromCityId } ?: return null
        val to = cities().find { it.id.toString() == toCityId } ?: return null
        return intercityFare(car, intercityKm(from, to, trips))
    }

    /** The company's rules for its member: any trip, any time, up to the member's quota. */
    private fun rules(user: StubServer.User): MockResponse {
        val member = server.routes.filterIsInstance<AccountRoutes>().first().companyMembers[user.uid]
            ?: return server.fail(4050, "You are not a member of a company")
        val left = member.quota - member.used
        return server.ok(mapOf(
            "enterprise_info" to mapOf("name" to member.company), "list_rules" to emptyList<Any>(), "rules_scene_type" to emptyList<Any>(),
            "validity_rules" to listOf(mapOf(
                "id" to 1, "rule_name" to "Business trip", "rule_type_txt" to "Client visit", "scene_limit" to 0, "scene_type" to emptyList<Any>(),
                "car_type_limit" to 0, "car_type" to emptyList<Any>(), "car_type_objs" to emptyList<Any>(), "location_limit" to 0,
                "locations" to emptyList<Any>(), "point_range" to 0.0, "quota" to left, "quota_limit" to 1, "time_section_limit" to 0,
                "time_sections" to emptyList<Any>(),
            )),
            "wallet" to mapOf("currency_code" to "USD", "last_amount" to left, "total_amount" to member.quota, "used_amount" to member.used,
                "total_amount_txt" to "USD %.2f".format(member.quota), "used_amount_txt" to "USD %.2f".format(member.used)),
            "is_required_instruction" to 2,
        ))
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
