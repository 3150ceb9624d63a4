// Stand-in for the ride part of the API: fare inquiry, route steps, orders and their states, the driver's recorded path, and the app's socket.
package com.zennorel.stubserver

import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/**
 * Fares come from the straight-line distance of the asked route and each car type's base fare and
 * rate per km. An order keeps the app's envelope fields (OrderInfoBean): status 0 while waiting for
 * a driver, 1 once a driver took it (is_received 1), 3 when cancelled; flow_status follows it.
 */
class OrderRoutes(private val server: StubServer) : StubServer.Routes {

    class CarType(val id: Int, val name: String, val base: Double, val perKm: Double, val seats: Int)

    class Driver(val id: Int, val name: String, val phone: String, val carNo: String, val brand: String, val model: String, val color: String)

    /** The car types the cities offer, cheapest first. */
    val carTypes = listOf(
        CarType(1, "Tuk-tuk", 1.0, 0.40, 3),
        CarType(2, "Economy", 2.0, 0.70, 4),
        CarType(3, "Comfort", 3.0, 1.00, 4),
    )

    /** Drivers on duty; [assignDriver] hands out the first one not on a running order. */
    val drivers = mutableListOf(
        Driver(501, "Sophal", "85577000111", "PP-2A-1234", "Toyota", "Prius", "White"),
        Driver(502, "Rith", "85577000222", "PP-2B-5678", "Honda", "Fit", "Silver"),
    )

    /** How long ahead a booking must start (configs.book_seconds of the index data; its time picker adds ten minutes). */
    val bookSeconds = 600

    /** Orders by id, in the shape of OrderInfoBean. */
    val orders = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    private val lastPayType = ConcurrentHashMap<String, String>()
    private var nextOrder = 70001
    private var orderVersion = 1L

    /** Sockets of the app that said hi (the socket stand-in serves the one device of a test run). */
    private val sockets = mutableListOf<WebSocket>()

    /** The socket's address as the session hands it out: host in "socket", port in "port". */
    val socketAddress get() = mapOf("socket" to "ws://localhost", "port" to server.baseUrl.substringAfterLast(':').trimEnd('/'))

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        // The app's socket opens the server's root (other calls there name a ct/ac); every socket message is an envelope with an action.
        if (path == "" && "ct" !in params) return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                if (text.contains("\"say_hi\"")) synchronized(sockets) { sockets += webSocket }
                if (text.contains("\"chat\"")) chat(webSocket, text)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(sockets) { sockets -= webSocket }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(sockets) { sockets -= webSocket }
            }
        })
        // The trip page an order's share_url names: open to whoever the passenger sends it to.
        if (path.startsWith("/h5/trip/")) return orders[path.removePrefix("/h5/trip/")]?.let { tripPage(it) } ?: MockResponse().setResponseCode(404)
        if (path !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        return when (path) {
            "/order/get_realtime_cars" -> realtimeCars(user, params)
            "/_ct/get_steps" -> server.ok(steps(params))
            "/order/get_last_order_pay_type" -> server.ok(lastPayType[user.uid]?.let { payType(it) })
            "/order/post_order" -> postOrder(user, params)
            "/order/get_cancel_order_fee" -> order(user, params)?.let { server.ok(cancelFee(it)) } ?: noOrder()
            "/order/cancel_order" -> cancel(user, params)
            "/client/sync_orders" -> server.ok(mapOf("order_version" to orderVersion.toString(), "orders" to running(user)))
            "/client/get_order_detail" -> order(user, params)?.let { server.ok(it) } ?: noOrder()
            "/order/get_driver_path" -> order(user, params)?.let { server.ok(drivenPath(it)) } ?: noOrder()
            "/order/get_arrive_startpoint_cost" -> order(user, params)?.let { arrival(it) } ?: noOrder()
            else -> null
        }
    }

    private val paths = setOf(
        "/order/get_realtime_cars", "/_ct/get_steps", "/order/get_last_order_pay_type", "/order/post_order",
        "/order/get_cancel_order_fee", "/order/cancel_order", "/client/sync_orders", "/client/get_order_detail",
        "/order/get_driver_path", "/order/get_arrive_startpoint_cost",
    )

    /** Where the order's driver has been, in the order reported by [driverAt]. */
    private val drivenPaths = ConcurrentHashMap<String, MutableList<Pair<Double, Double>>>()

    /** The order's driver reports the car at [lat], [lng], as a driver's app would; the server records it on the order's path. */
    fun driverAt(orderId: String, lat: Double, lng: Double) {
        if (!orders.containsKey(orderId)) error("no order $orderId")
        drivenPaths.getOrPut(orderId) { mutableListOf() } += lat to lng
    }

    /** The recorded path of the order's driver, in the shape of DriverPathBean. */
    private fun drivenPath(order: Map<String, Any?>): List<Map<String, Any>> {
        val driver = (order["driver_data"] as List<*>).firstOrNull() as Map<*, *>? ?: return emptyList()
        return listOf(mapOf("driver_id" to driver["driver_id"].toString(), "points" to
            (drivenPaths[order["order_id"]] ?: emptyList<Pair<Double, Double>>()).mapIndexed { i, (lat, lng) ->
                mapOf("placeId" to "", "originalIndex" to i, "location" to mapOf("latitude" to lat, "longitude" to lng))
            }))
    }

    /**
     * The time the order's driver needs to the pickup (DriverArriveBean: duration.value in seconds), from the place the
     * driver last reported (or took the order at) at the route's 7 m/s; 0 once the driver is there.
     */
    private fun arrival(order: Map<String, Any?>): MockResponse {
        val driver = (order["driver_data"] as List<*>).firstOrNull() as Map<*, *>? ?: return server.fail(4305, "No driver has taken this order yet")
        val at = drivenPaths[order["order_id"]]?.lastOrNull() ?: (driver["position_latitude"] as Double to driver["position_longitude"] as Double)
        val start = order["start_latitude"] as Double to order["start_longitude"] as Double
        val seconds = if (order["flow_status"] as Int >= 2) 0 else (km(at, start) * 1000 / 7).roundToInt()
        return server.ok(mapOf("duration" to mapOf("value" to seconds)))
    }

    /** A chat message the app sends over [socket] is kept with the order's conversation and acknowledged ("ack"). */
    private fun chat(socket: WebSocket, text: String) {
        val data = runCatching { JsonParser.parseString(text).asJsonObject.getAsJsonObject("data") }.getOrNull() ?: return
        val orderId = data.get("order_id")?.asString ?: return
        val uid = orders[orderId]?.get("uid") as String? ?: return
        val m = server.routes.filterIsInstance<ChatRoutes>().first().passengerSays(uid, orderId, data.get("driver_id")?.asInt ?: 0,
            data.get("uuid")?.asString ?: "", data.get("content_type")?.asInt ?: 1, data.get("content")?.asString ?: "",
            data.get("content_len")?.asInt ?: 0) ?: return
        socket.send(gson.toJson(mapOf("action" to "ack", "code" to 0, "msg" to "", "timestamp" to System.currentTimeMillis() / 1000,
            "data" to server.routes.filterIsInstance<ChatRoutes>().first().ack(m))))
    }

    private fun noOrder() = server.fail(4301, "The order does not exist")

    private fun order(user: StubServer.User, params: Map<String, String>) =
        orders[params["order_id"] ?: ""]?.takeIf { it["uid"] == user.uid }

    private fun running(user: StubServer.User) =
        orders.values.filter { it["uid"] == user.uid && (it["status"] == 0 || it["status"] == 1) }

    private fun latLng(s: String?): Pair<Double, Double>? =
        s?.split(',')?.takeIf { it.size == 2 }?.let { (a, b) -> a.toDoubleOrNull()?.let { x -> b.toDoubleOrNull()?.let { x to it } } }

    /** Great-circle distance in km. */
    private fun km(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val r = Math.PI / 180
        val h = sin((b.first - a.first) * r / 2).let { it * it } +
            cos(a.first * r) * cos(b.first * r) * sin((b.second - a.second) * r / 2).let { it * it }
        return 2 * 6371 * asin(sqrt(h))
    }

    private fun fare(car: CarType, km: Double) = "%.2f".format(car.base + car.perKm * km)

    private val accounts get() = server.routes.filterIsInstance<AccountRoutes>().first()

    /** The fare less the chosen coupon's amount when its rule allows this car type; the coupon or null. */
    private fun discounted(user: StubServer.User, couponId: String?, car: CarType, price: String) =
        accounts.usableCoupons(user.uid, car.id).firstOrNull { it.id.toString() == couponId }
            .let { c -> "%.2f".format(maxOf(0.0, price.toDouble() - (c?.amount?.toDouble() ?: 0.0))) to c }

    private fun realtimeCars(user: StubServer.User, params: Map<String, String>): MockResponse {
        val from = latLng(params["start_latlng"]) ?: return server.fail(4208, "Please choose the departure")
        val to = latLng(params["end_latlng"]) ?: from
        val distance = km(from, to)
        val minutes = (distance / 0.4).roundToInt() + 2
        return server.ok(carTypes.map { car ->
            val price = fare(car, distance)
            val (paid, _) = discounted(user, params["coupon_id"], car, price)
            val usable = accounts.usableCoupons(user.uid, car.id).size
            mapOf(
                "id" to car.id, "name" to car.name, "type_name" to car.name, "passenger_count" to car.seats,
                "seat_count" to car.seats, "car_count" to drivers.size, "is_can_order" to 1, "coupon_status" to if (usable > 0) 1 else 0,
                "price" to price, "discount_price" to paid, "discount_price_str" to paid,
                "display_price" to price, "display_discount_price" to price, "currency_code" to "USD",
                "expect_times" to "$minutes min", "expect_times_only" to "$minutes", "is_default" to if (car.id == 2) 1 else 0,
                "has_level_discount" to 0, "coupon_count" to usable, "img" to "", "pic" to "",
            )
        })
    }

    /** One leg along the straight line, as Google-encoded polyline points. */
    private fun steps(params: Map<String, String>): Map<String, Any> {
        val from = (params["start_latitude"]?.toDoubleOrNull() ?: 0.0) to (params["start_longitude"]?.toDoubleOrNull() ?: 0.0)
        val to = (params["end_latitude"]?.toDoubleOrNull() ?: 0.0) to (params["end_longitude"]?.toDoubleOrNull() ?: 0.0)
        val metres = (km(from, to) * 1000).roundToInt()
        val seconds = (metres / 7.0).roundToInt()
        return mapOf("routes" to listOf(mapOf("legs" to listOf(mapOf(
            "distance" to mapOf("text" to "%.1f km".format(metres / 1000.0), "value" to metres),
            "duration" to mapOf("text" to "${seconds / 60 + 1} min", "value" to seconds,
                "arrive_timestamp" to System.currentTimeMillis() / 1000 + seconds),
            "steps" to listOf(mapOf("polyline" to mapOf("points" to encode(listOf(from, to))))),
        )))))
    }

    private fun encode(points: List<Pair<Double, Double>>): String {
        val out = StringBuilder()
        var lastLat = 0
        var lastLng = 0
        for ((lat, lng) in points) {
            val la = (lat * 1e5).roundToInt()
            val ln = (lng * 1e5).roundToInt()
            for (v in listOf(la - lastLat, ln - lastLng)) {
                var s = if (v < 0) (v shl 1).inv() else v shl 1
                while (s >= 0x20) {
                    out.append(((0x20 or (s and 0x1f)) + 63).toChar())
                    s = s shr 5
                }
                out.append((s + 63).toChar())
            }
            lastLat = la
            lastLng = ln
        }
        return out.toString()
    }

    private fun payType(type: String) = mapOf(
        "pay_type" to type, "label" to type, "pay_type_name" to payNames[type], "discount_label" to "",
        "isSelect" to true, "pay_type_int" to (payNames.keys.indexOf(type) + 1), "balance" to null, "card_id" to 0, "cate" to 0,
    )

    private val payNames = linkedMapOf("cash_pay" to "Cash", "wallet_pay" to "Wallet", "card_pay" to "Card", "company_pay" to "Company")

    private fun postOrder(user: StubServer.User, params: Map<String, String>): MockResponse {
        running(user).firstOrNull()?.let { return server.fail(4206, "You have an order in progress") }
        val payType = params["pay_type"] ?: ""
        if (payType !in payNames) return server.fail(4207, "Please choose how to pay")
        if (payType == "company_pay" && server.routes.filterIsInstance<AccountRoutes>().first().companyMembers[user.uid] == null) {
            return server.fail(4207, "You are not a member of a company")
        }
        val typeData = runCatching { JsonParser.parseString(params["type_data"]).asJsonArray[0].asJsonObject }.getOrNull()
        val car = carTypes.firstOrNull { it.id == typeData?.get("id")?.asInt } ?: return server.fail(4202, "This car type is not available")
        val from = latLng("${params["from_latitude"]},${params["from_longitude"]}") ?: return server.fail(4208, "Please choose the departure")
        val to = latLng("${params["to_latitude"]},${params["to_longitude"]}") ?: from
        // An intercity order (is_back: 1 one way, 2 there and back) is priced as its cars were offered.
        val price = if (params["is_back"] == null) fare(car, km(from, to)) else server.routes.filterIsInstance<RentRoutes>().first()
            .intercityFare(params["from_city_id"], params["to_city_id"], car, if (params["is_back"] == "2") 2 else 1)
            ?: return server.fail(4209, "Please choose the destination city")
        // A booking must start at least bookSeconds from now: a time picked earlier may have expired meanwhile.
        if ((params["start_time"]?.toLongOrNull() ?: 0L) in 1 until System.currentTimeMillis() / 1000 + bookSeconds)
            return server.fail(4406, "This booking time has expired, please choose a later time")
        val (total, coupon) = discounted(user, params["coupon_id"], car, price)
        if (params["coupon_id"] != null && coupon == null) return server.fail(4209, "This coupon can't be used for this ride")
        val id = (nextOrder++).toString()
        val order = linkedMapOf<String, Any?>(
            "order_id" to id, "show_order_id" to id, "uid" to user.uid, "phone" to user.phone, "phone_area_code" to user.areaCode,
            "user_name" to user.name, "status" to 0, "flow_status" to 0, "is_received" to 0, "pay_status" to 0,
            "use_type" to (params["use_type"]?.toIntOrNull() ?: 0), "city_id" to (params["from_city_id"]?.toIntOrNull() ?: 0),
            "start_address" to params["from_address"], "start_latitude" to from.first, "start_longitude" to from.second,
            "end_address" to params["to_address"], "end_latitude" to to.first, "end_longitude" to to.second,
            "total" to total, "display_total" to "USD $total", "display_actual_total" to "USD $total", "actual_pay_amount" to total,
            "display_online_pay_total" to "USD $total", "display_secondary_online_pay_total" to "KHR ${(total.toDouble() * 4000).toInt()}",
            "type" to if (payType == "company_pay") 1 else 0, "use_type_text" to if (params["use_type"] == "1") "Booked" else "Now",
            "refund_log" to mapOf("status" to 0, "actual_refund_amount" to "0"), "top_tip" to "", "currency_code" to "USD", "pay_type" to payNames.keys.indexOf(payType) + 1,
            "display_pay_type" to payNames[payType], "remark" to params["remark"], "people_count" to 1, "coupon_id" to (coupon?.id ?: 0),
            "start_time" to (params["start_time"]?.toLongOrNull() ?: 0L), "strategy_id" to params["strategy_id"]?.toIntOrNull(),
            "flight_num" to params["flight_num"], "use_remark" to params["use_remark"], "to_city_name" to params["to_city_name"],
            "is_back" to params["is_back"]?.toIntOrNull(), "share_url" to server.baseUrl + "h5/trip/$id",
            "model_data" to listOf(mapOf("id" to car.id, "name" to car.name, "quantity" to 1, "passenger_count" to car.seats, "basics_price" to "%.2f".format(car.base))),
            "driver_data" to emptyList<Any>(), "create_time" to (System.currentTimeMillis() / 1000).toInt(),
            "display_create_time" to shownTime(System.currentTimeMillis()), "display_start_time" to shownTime(
                params["start_time"]?.toLongOrNull()?.takeIf { it > 0 }?.let { it * 1000 } ?: System.currentTimeMillis()),
            "display_status" to "Waiting for a driver",
            "delivery_data" to params["receiver_name"]?.let { mapOf("receiver_name" to it, "receiver_phone_code" to params["receiver_phone_code"],
                "receiver_phone" to params["receiver_phone"], "goods_type" to params["goods_type"]?.toIntOrNull(), "goods_type_name" to params["goods_type_name"],
                "goods_weight" to params["goods_weight"]?.toIntOrNull(), "goods_pic" to params["goods_pic"], "goods_pic_url" to server.baseUrl + params["goods_pic"]) },
        )
        orders[id] = order
        lastPayType[user.uid] = payType
        orderVersion++
        return server.ok(mapOf("order" to order, "driver_id" to "", "change_cars" to null), "Order placed")
    }

    /** The shared trip as it stands: its state, places, and once taken the driver, car and where the driver last was. */
    private fun tripPage(order: Map<String, Any?>): MockResponse {
        val driver = (order["driver_data"] as List<*>).firstOrNull() as Map<*, *>?
        val car = driver?.let { "<p>${it["driver_name"]}, ${it["color_name"]} ${it["brand_name"]} ${it["model_name"]} ${it["car_no"]}</p>" } ?: ""
        val at = drivenPaths[order["order_id"]]?.lastOrNull()?.let { (lat, lng) -> "<p>Driver last seen at $lat, $lng</p>" } ?: ""
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><head><title>${order["user_name"]}'s trip</title>" +
            "</head><body><h1>${order["display_status"]}</h1><p>From ${order["start_address"]} to ${order["end_address"]}</p>$car$at</body></html>")
    }

    private fun shownTime(millis: Long) = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(millis))

    /** Free before a driver takes the order; afterwards the car type's base fare. */
    private fun cancelFee(order: Map<String, Any?>): Map<String, Any> {
        val fee = if (order["is_received"] == 1) carTypes.first { it.name == carName(order) }.base else 0.0
        return mapOf("cancel_fee" to fee, "display_cancel_fee" to "%.2f".format(fee),
            "tip" to if (fee > 0) "A driver is on the way; cancelling costs USD %.2f".format(fee) else "")
    }

    @Suppress("UNCHECKED_CAST")
    private fun carName(order: Map<String, Any?>) = ((order["model_data"] as List<Map<String, Any?>>)[0]["name"]) as String

    private fun cancel(user: StubServer.User, params: Map<String, String>): MockResponse {
        val order = order(user, params) ?: return noOrder()
        if (order["status"] != 0 && order["status"] != 1) return server.fail(4303, "This order can no longer be cancelled")
        val fee = cancelFee(order)["cancel_fee"] as Double
        order["status"] = 3
        order["flow_status"] = -1
        order["cancel_remark"] = params["reason"] ?: ""
        order["cancel_fee"] = fee
        order["pay_status"] = if (fee > 0) 0 else -1
        order["display_status"] = "Cancelled"
        orderVersion++
        return server.ok(order, "The order was cancelled")
    }

    /** Whether the app's socket is open and has said hi. */
    val socketOpen get() = synchronized(sockets) { sockets.isNotEmpty() }

    /** Pushes [action] over the open sockets in the server's socket envelope. */
    fun push(action: String, code: Int, msg: String, data: Any?) {
        val body = mapOf("action" to action, "code" to code, "msg" to msg, "data" to data,
            "timestamp" to System.currentTimeMillis() / 1000, "order_version" to orderVersion)
        val text = gson.toJson(body)
        synchronized(sockets) { sockets.forEach { it.send(text) } }
    }

    /**
     * A driver takes the waiting order [orderId], as a driver's app would, and the server tells the
     * app (dispatch_success 2031); returns the order.
     */
    fun assignDriver(orderId: String): Map<String, Any?> {
        val order = orders[orderId] ?: error("no order $orderId")
        val busy = orders.values.filter { it["status"] == 1 }.mapNotNull { (it["driver_data"] as List<*>).firstOrNull() }
            .map { (it as Map<*, *>)["driver_id"] }
        val d = drivers.first { it.id !in busy }
        val car = carTypes.first { it.name == carName(order) }
        order["status"] = 1
        order["flow_status"] = 1
        order["is_received"] = 1
        order["received_time"] = System.currentTimeMillis() / 1000
        order["display_status"] = "Driver on the way"
        order["driver_data"] = listOf(mapOf(
            "driver_id" to d.id, "driver_name" to d.name, "avatar" to "", "car_pic_url" to "", "contact" to d.phone, "car_no" to d.carNo,
            "brand_name" to d.brand, "model_name" to d.model, "color_name" to d.color, "type_id" to car.id, "type_name" to car.name,
            "car_name" to car.name, "handle_status" to 2,
            "position_latitude" to order["start_latitude"], "position_longitude" to order["start_longitude"],
        ))
        orderVersion++
        push("dispatch_success", 2031, "${d.name} is on the way", mapOf("order" to order, "driver_id" to d.id.toString()))
        return order
    }

    /** The order's trip moves on (e.g. the passenger got in: received_passenger); the app is told. */
    fun setState(orderId: String, status: Int, flowStatus: Int, display: String, action: String, msg: String) {
        val order = orders[orderId] ?: error("no order $orderId")
        order["status"] = status
        order["flow_status"] = flowStatus
        order["display_status"] = display
        // The times the trip's states are reached, as the order's detail shows them (pick-up, arrival).
        val now = System.currentTimeMillis()
        if (flowStatus == 2) order["arrived_start_time"] = now / 1000
        if (flowStatus == 3 || status == 2) order.putIfAbsent("display_received_time", shownTime(now))
        if (status == 2) {
            order["finish_time"] = now / 1000
            order["arrived_end_time"] = now / 1000
            order["display_finish_time"] = shownTime(now)
        }
        orderVersion++
        // The end of a trip carries the order itself; the other trip messages wrap it under "order".
        push(action, 0, msg, if (action == "finish_order") order else mapOf("order" to order))
    }

    private val gson = com.google.gson.GsonBuilder().serializeNulls().create()
}
