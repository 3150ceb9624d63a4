// Stand-in for the order lists, itinerary export and rent-a-car parts of the API.
package com.zennorel.stubserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse

/**
 * The orders are the ride part's (OrderRoutes), in the shape of OrderInfoBean (use_type 1 = booked in advance; status 0
 * waiting, 1 running, 2 finished, 3 cancelled, 6 dispatch failed). The lists filter them by the request's
 * type/tab/pay_type/date/price/city; an export mails the caller's finished orders; the rent-a-car
 * part offers a small fleet and keeps the rent orders placed.
 */
class ListsRoutes(private val server: StubServer) : StubServer.Routes {

    class Export(val uid: String, val orderIds: List<String>, val mailbox: String)

    class RentCar(val id: Int, val brandId: Int, val modelId: Int, val companyId: Int, val title: String, val price: Int)

    private val rides by lazy { server.routes.filterIsInstance<OrderRoutes>().first() }

    /** Every ride order the server holds. */
    private val orders get() = rides.orders.values

    /** Itineraries mailed so far. */
    val exports = CopyOnWriteArrayList<Export>()

    /** Rent orders placed, in the shape of RentCarOrderListInfoBean, with their "uid". */
    val rentOrders = CopyOnWriteArrayList<MutableMap<String, Any?>>()

    val brands = listOf(1 to "Toyota", 2 to "Honda")
    val models = listOf(11 to "Camry", 12 to "Prius", 21 to "CR-V")
    val companies = listOf(1 to "Angkor Rent")
    val cities = listOf(1 to "Phnom Penh", 2 to "Siem Reap")
    val rentTypes = listOf(Triple(1, "Daily", 1), Triple(2, "Weekly", 6))
    val fleet = listOf(
        RentCar(1, 1, 11, 1, "Toyota Camry", 45),
        RentCar(2, 1, 12, 1, "Toyota Prius", 35),
        RentCar(3, 2, 21, 1, "Honda CR-V", 55),
    )

    private var nextRent = 501
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        val key = if (path.isEmpty()) "${params["ct"]}/${params["ac"]}" else path
        if (key !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        return when (key) {
            "/client/get_orders" -> orderList(user, params)
            "/order/delete_order" -> deleteOrder(user, params)
            "order/export" -> export(user, params)
            "rent_car/index" -> server.ok(selectData())
            "rent_operation_position/list" -> server.ok(fleet.take(2).map { banner(it, params["city_id"]) })
            "rent_car/list" -> rentCarList(params)
            "rent_car/detail" -> car(params)?.let { server.ok(details(it)) } ?: noCar()
            "rent_order/index" -> car(params)?.let { server.ok(orderForm(it)) } ?: noCar()
            "rent_order/create" -> createRentOrder(user, params)
            "rent_order/list" -> page(rentOrders.filter { it["uid"] == user.uid }.reversed(), params)
            else -> null
        }
    }

    private val paths = setOf(
        "/client/get_orders", "/order/delete_order", "order/export", "rent_car/index", "rent_operation_position/list",
        "rent_car/list", "rent_car/detail", "rent_order/index", "rent_order/create", "rent_order/list",
    )

    /** Ten rows a page; next_page 0 on the last one. */
    private fun page(rows: List<Any?>, params: Map<String, String>): MockResponse {
        val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = (page - 1) * 10
        val next = if (rows.size > from + 10) page + 1 else 0
        return server.ok(mapOf("data" to rows.drop(from).take(10), "next_page" to next, "total_page" to (rows.size + 9) / 10))
    }

    /**
     * type "book": booked orders only; tab: dispatching/running/success/fail/complaint* (finished)
     * narrows by state; pay_type "company": company orders; start/end_time (days), min/max_price and
     * city_id (comma list) narrow further.
     */
    private fun orderList(user: StubServer.User, params: Map<String, String>): MockResponse {
        val tabs = mapOf("dispatching" to setOf(0), "running" to setOf(1), "success" to setOf(2), "fail" to setOf(6),
            "complaint_all" to setOf(2), "complaint" to setOf(2), "complaint_near" to setOf(2))
        val from = params["start_time"]?.takeIf { it.isNotEmpty() }?.let { day.parse(it).time }
        val to = params["end_time"]?.takeIf { it.isNotEmpty() }?.let { day.parse(it).time + 86_400_000 }
        val min = params["min_price"]?.toDoubleOrNull()
        val max = params["max_price"]?.toDoubleOrNull()
        val cities = params["city_id"]?.split(',')?.mapNotNull { it.toIntOrNull() }?.takeIf { it.isNotEmpty() }
        var rows = orders.filter { o ->
            val amount = (o["actual_pay_amount"] as String).toDouble()
            val time = startTime(o)
            o["uid"] == user.uid &&
                (params["type"] != "book" || o["use_type"] == 1) &&
                (tabs[params["tab"]]?.contains(o["status"]) ?: true) &&
                (params["pay_type"] != "company" || o["type"] == 1) &&
                (from == null || time >= from) && (to == null || time < to) &&
                (min == null || amount >= min) && (max == null || amount <= max) &&
                (cities == null || o["city_id"] in cities)
        }
        rows = rows.sortedWith(compareBy({ if (params["sort_field"] == "start_time") startTime(it) else (it["create_time"] as Number).toLong() },
            { (it["order_id"] as String).toLong() }))
        if (params["sort_dir"] != "asc") rows = rows.reversed()
        return page(rows, params)
    }

    /** When the ride starts, in ms: the booked time, else when it was ordered. */
    private fun startTime(o: Map<String, Any?>) = ((o["start_time"] as Long).takeIf { it > 0 } ?: (o["create_time"] as Number).toLong()) * 1000

    private fun deleteOrder(user: StubServer.User, params: Map<String, String>): MockResponse {
        val order = orders.firstOrNull { it["order_id"] == params["order_id"] && it["uid"] == user.uid }
            ?: return server.fail(4301, "The order does not exist")
        if (order["status"] != 2 && order["status"] != 3) return server.fail(4304, "Only finished orders can be deleted")
        rides.orders.remove(order["order_id"] as String)
        return server.ok(null, "Deleted")
    }

    private fun export(user: StubServer.User, params: Map<String, String>): MockResponse {
        val mailbox = params["mailbox"]?.trim() ?: ""
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(mailbox)) return server.fail(4401, "Please enter a valid email")
        val ids = params["order_ids"]?.split(',')?.filter { it.isNotEmpty() } ?: emptyList()
        if (ids.isEmpty()) return server.fail(4402, "Please choose the trips")
        if (ids.any { id -> orders.none { it["order_id"] == id && it["uid"] == user.uid && it["status"] == 2 } })
            return server.fail(4403, "Only your finished trips can be exported")
        exports += Export(user.uid, ids, mailbox)
        return server.ok(null, "The itinerary of ${ids.size} trip(s) was sent to $mailbox")
    }

    private fun selectData() = mapOf(
        "rent_brand" to brands.map { mapOf("id" to it.first, "name" to it.second) },
        "rent_model" to models.map { mapOf("id" to it.first, "name" to it.second) },
        "rent_company" to companies.map { mapOf("id" to it.first, "name" to it.second) },
        "rent_sort" to listOf(mapOf("id" to 1, "name" to "Price: low to high"), mapOf("id" to 2, "name" to "Price: high to low")),
    )

    /** A comma list of ids; "0" (the app's "nothing chosen") or none means no filter. */
    private fun ids(s: String?) = s?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.filter { it != 0 }?.takeIf { it.isNotEmpty() }

    /** rent_brand_id / rent_model_id: comma lists of ids; sort 1 dearest first, 2 cheapest first (the app's labels). */
    private fun rentCarList(params: Map<String, String>): MockResponse {
        val brandIds = ids(params["rent_brand_id"])
        val modelIds = ids(params["rent_model_id"])
        var cars = fleet.filter { (brandIds == null || it.brandId in brandIds) && (modelIds == null || it.modelId in modelIds) }
        when (ids(params["sort"])?.first()) {
            1 -> cars = cars.sortedByDescending { it.price }
            2 -> cars = cars.sortedBy { it.price }
        }
        return page(cars.map { listItem(it) }, params)
    }

    private fun brand(c: RentCar) = brands.first { it.first == c.brandId }.second
    private fun model(c: RentCar) = models.first { it.first == c.modelId }.second

    private fun listItem(c: RentCar) = mapOf(
        "id" to c.id, "display_title" to c.title, "list_image" to "", "displacement" to "2.0", "displacement_unit" to "L",
        "display_engine_type" to "Petrol", "display_seat_count" to "5 seats", "rent_brand_name" to brand(c),
        "rent_model_name" to model(c), "rent_price" to c.price.toString(), "display_rent_price_currency_symbol" to "$",
        "display_rent_price_unit" to "day", "display_car_lable" to listOf("Automatic"),
        "rent_company_name" to companies.first { it.first == c.companyId }.second,
    )

    private fun banner(c: RentCar, cityId: String?) = mapOf(
        "id" to c.id, "title" to c.title, "img_url" to "", "target_type" to 1, "jump_id" to c.id, "city_id" to cityId,
        "display_brand_name" to brand(c), "display_model_name" to model(c), "rent_price" to c.price.toString(),
        "display_rent_price_unit" to "day", "display_rent_price_currency_symbol" to "$",
    )

    private fun car(params: Map<String, String>) = fleet.firstOrNull { it.id == params["rent_car_id"]?.toIntOrNull() }

    private fun noCar() = server.fail(4501, "This car is no longer offered")

    private fun details(c: RentCar) = listItem(c) + mapOf(
        "title" to c.title, "name" to c.title, "model_name" to model(c), "engine_type" to 1, "energy_type" to 1,
        "seat_count" to 5, "weight" to 0, "status" to 1, "display_detail_image" to emptyList<String>(),
        "display_car_config" to listOf(mapOf("name" to "Automatic", "imgurl" to "")),
        "service_cities" to cities.map { it.second },
    )

    private fun orderForm(c: RentCar) = mapOf(
        "service_cities" to cities.map { mapOf("id" to it.first, "name" to it.second, "longitude" to 104.9, "latitude" to 11.55) },
        "rent_type" to rentTypes.map { mapOf("id" to it.first, "name" to it.second, "price" to (c.price * it.third).toString(), "price_unit" to if (it.third == 1) "day" else "week") },
        "rent_car_notice_agreement_address" to "", "rent_car_cancel_agreement_address" to "",
    )

    private fun createRentOrder(user: StubServer.User, params: Map<String, String>): MockResponse {
        val car = fleet.firstOrNull { it.id == params["car_rent_id"]?.toIntOrNull() } ?: return noCar()
        val city = cities.firstOrNull { it.first == params["city_id"]?.toIntOrNull() }
            ?: return server.fail(4502, "Please choose the city")
        val type = rentTypes.firstOrNull { it.first == params["rent_type"]?.toIntOrNull() }
            ?: return server.fail(4503, "Please choose how long to rent")
        if (params["user_name"].isNullOrBlank() || params["contact"].isNullOrBlank())
            return server.fail(4504, "Please enter the name and contact")
        val now = System.currentTimeMillis() / 1000
        val order = linkedMapOf<String, Any?>(
            "uid" to user.uid, "status" to 1, "rent_status" to "Waiting for confirmation", "sn" to "R${nextRent++}",
            "display_title" to car.title, "start_time" to now, "end_time" to now + type.third * 86_400L,
            "display_formart_create_time" to day.format(Date(now * 1000)), "display_rent_day" to "${type.third} day(s)",
            "price" to (car.price * type.third).toString(), "rent_price_currency_symbol" to "$",
            "city" to city.second, "contact_name" to params["user_name"], "contact" to params["contact"],
            "remark" to (params["remark"] ?: ""), "display_contact" to listOf("85523000000"),
        )
        rentOrders += order
        return server.ok(mapOf("sn" to order["sn"]), "Booked")
    }
}
