// Stand-in answers for local life and the in-app web pages that call the app.
package com.zennorel.stubserver

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/**
 * Local-life shops (filter lists, shop list with name / category / distance filters and sort,
 * name search, suggested shops, detail, branches of a brand, banners), merchant applications
 * made by signed-in users, shop photos, and a web page whose script calls the app's JS bridge.
 * Shops hand out welfare coupons: a signed-in user takes one once, then lists it, opens it.
 */
class LifeRoutes(private val server: StubServer) : StubServer.Routes {

    class Shop(
        val id: Int, val brand: Int, val name: String, val cate: Int, val attribute: String, val aveSpend: Int,
        val address: String, val lat: Double, val lng: Double, val phone: String, val open: Boolean = true,
        val description: String = "",
    )

    class Application(
        val uid: String, val name: String, val address: String, val cate: Int, val cateRemarks: String,
        val contactName: String, val contactPhone: String, val remarks: String,
    )

    /** Filter categories of the shop list; index 0 means all. */
    val categories = listOf("All categories", "Food", "Coffee", "Spa")

    /** Categories a merchant may apply under: id, name; the last ("Other", id 0) asks for a description. */
    val applyCategories = listOf(1 to "Food", 2 to "Coffee", 3 to "Spa", 0 to "Other")

    val shops = mutableListOf(
        Shop(1, 1, "Mekong Noodle House", 1, "Khmer noodles", 6, "Street 178, Phnom Penh", 11.5690, 104.9290, "023 555 0101",
            description = "<p>Fresh <b>noodles</b> every morning</p>"),
        Shop(2, 1, "Mekong Noodle House Riverside", 1, "Khmer noodles", 6, "Sisowath Quay, Phnom Penh", 11.5700, 104.9310, "023 555 0102"),
        Shop(3, 1, "Mekong Noodle House BKK", 1, "Khmer noodles", 7, "Street 57, Phnom Penh", 11.5510, 104.9240, "023 555 0103"),
        Shop(4, 2, "Palace Coffee", 2, "Coffee and cakes", 4, "Samdach Sothearos Blvd, Phnom Penh", 11.5640, 104.9315, "023 555 0104"),
        Shop(5, 3, "Lotus Spa", 3, "Massage", 25, "Street 240, Phnom Penh", 11.5600, 104.9270, "023 555 0105", open = false),
        Shop(6, 4, "Angkor Coffee", 2, "Coffee", 3, "Pub Street, Siem Reap", 13.3540, 103.8550, "063 555 0106"),
    )

    val applications = mutableListOf<Application>()

    /** A shop's welfare coupon: a cash coupon (cate 2) of [amount] USD, valid [days] days once taken (send_rule 3). */
    class Welfare(val id: Int, val shop: Int, val name: String, val amount: String, val days: Int = 30)

    /** A welfare coupon a user took: status 1 usable, 2 used, 3 expired. */
    class Taken(val sendId: Int, val coupon: Welfare, val time: Long, var status: Int = 1)

    val welfare = mutableListOf(Welfare(31, 1, "Noodle voucher", "2"))
    val taken = java.util.concurrent.ConcurrentHashMap<String, MutableList<Taken>>()
    private var nextSend = 800

    fun takenBy(uid: String) = taken.getOrPut(uid) { mutableListOf() }

    /** Shop coupons the operator attaches to rides ([attachToRides]); a ride's passenger is handed them once per order. */
    val rideCoupons = mutableListOf<Welfare>()
    private val handedOrders = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /** The operator attaches the welfare coupon [couponId] to every ride from now on. */
    fun attachToRides(couponId: Int) {
        rideCoupons += welfare.first { it.id == couponId }
    }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        val lat = params["lat"]?.toDoubleOrNull() ?: 0.0
        val lng = params["lng"]?.toDoubleOrNull() ?: 0.0
        return when {
            path == "" && params["ac"] == "get_banners" && params["position"] == "merchant" -> server.ok(
                shops.distinctBy { it.brand }.take(2).map {
                    mapOf("title" to it.name, "img_url" to photo(it, 1), "target_type" to 2, "jump_id" to it.id)
                })
            path == "/v2/life/index/getSelectData" -> server.ok(mapOf(
                "cate" to categories.mapIndexed { i, name -> mapOf("id" to i, "name" to name) },
                "distance" to listOf("Within the city", "500m", "1km", "3km").mapIndexed { i, name -> mapOf("id" to i, "name" to name) },
                "sort" to listOf("Recommended", "Nearest").mapIndexed { i, name -> mapOf("id" to i, "name" to name) },
            ))
            path == "/v2/life/index/getMerchantCate" -> server.ok(applyCategories.map { (id, name) -> mapOf("id" to id, "name" to name) })
            path == "/v2/life/index/getMerchantList" -> server.ok(merchantList(params, lat, lng))
            path == "/v2/life/index/getMerchantBySort" -> {
                // Suggested shops, six a page: "refresh" asks for the next page.
                val heads = shops.distinctBy { it.brand }.sortedBy { it.name }
                val page = (params["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
                server.ok(listPage(heads.drop((page - 1) * 6).take(6).map { mapOf("merchant_id" to it.id, "name" to it.name) },
                    page, 6, heads.size))
            }
            path == "/v2/life/index/getMerchantByName" -> {
                val word = params["keywords"] ?: ""
                server.ok(shops.filter { word.isNotEmpty() && it.name.contains(word, true) }
                    .map { mapOf("merchant_id" to it.id, "name" to it.name) })
            }
            path == "/v2/life/index/getMerchantDetail" ->
                shops.find { it.id.toString() == params["merchant_id"] }?.let {
                    server.ok(shopJson(it, lat, lng, detail = true) + ("discount" to mapOf("coupon" to emptyList<Any>(),
                        "merchantCoupon" to welfare.filter { w -> w.shop == it.id }.map { w -> welfareJson(w, user) })))
                } ?: server.fail(4404, "This shop is no longer listed")
            path.startsWith("/v2/life/coupon/") && user == null -> server.fail(4001, "Please log in again")
            path == "/v2/life/coupon/receiveCoupon" -> take(user!!, params)
            path == "/v2/life/coupon/receiveCouponByOrderId" -> handRideCoupons(user!!, params["order_id"] ?: "")
            path == "/v2/life/coupon/getUserMerchantCoupon" -> {
                // type 1: usable coupons; any other type (4 on the invalid list): used or expired ones.
                val mine = takenBy(user!!.uid).filter { (it.status == 1) == (params["type"] == "1") }
                server.ok(listPage(mine.map { t -> mapOf("id" to t.coupon.id, "send_id" to t.sendId, "merchant_id" to t.coupon.shop,
                    "name" to t.coupon.name, "amount" to t.coupon.amount, "cate" to 2, "type_txt" to "Cash coupon", "status" to t.status,
                    "send_rule" to 3, "send_time" to t.time, "expire_days" to t.coupon.days, "void_code" to 0,
                    "expire_txt" to "Valid until ${AccountRoutes.format(t.time + t.coupon.days * 86400L, "yyyy-MM-dd")}",
                    "end_time" to "") }, 1, 10, mine.size))
            }
            path == "/v2/life/coupon/getUserMerchantCouponDetail" -> {
                val t = takenBy(user!!.uid).find { it.sendId.toString() == params["send_id"] }
                val w = t?.coupon ?: welfare.find { it.id.toString() == params["coupon_id"] } ?: return server.fail(4406, "This coupon does not exist")
                val shop = shops.first { it.id == w.shop }
                val until = if (t == null) "${w.days} days after taking it" else AccountRoutes.format(t.time + w.days * 86400L, "yyyy-MM-dd")
                server.ok(mapOf("id" to w.id, "name" to w.name, "amount" to w.amount, "cate" to 2, "type_txt" to "Cash coupon",
                    "status" to (t?.status ?: 0), "void_code" to 0, "merchant_id" to shop.id, "expire_days" to w.days,
                    "expire_time_txt" to "Valid until $until", "between_time_txt" to "08:00-22:00", "not_use_day" to "None",
                    "description" to "<p>Show this coupon at ${shop.name}</p>", "start_time" to "", "end_time" to "",
                    "merchant" to mapOf("merchant_id" to shop.id, "name" to shop.name, "address" to shop.address, "lat" to shop.lat,
                        "lng" to shop.lng, "merchant_phone" to shop.phone, "status_txt" to if (shop.open) "Open" else "Closed",
                        "job_time_txt" to "08:00-22:00")))
            }
            path == "/v2/life/index/getMerchantBranch" -> {
                val shop = shops.find { it.id.toString() == params["merchant_id"] }
                    ?: return server.fail(4404, "This shop is no longer listed")
                server.ok(shops.filter { it.brand == shop.brand }.sortedBy { distance(it, lat, lng) }.map { shopJson(it, lat, lng) })
            }
            path == "/v2/life/index/getMerchantApply" -> apply(params, user)
            path.startsWith("/life/img/") -> MockResponse().setHeader("Content-Type", "image/png")
                .setBody(Buffer().write(png(path.hashCode())))
            path == "/h5/app_call" -> page(params["event"] ?: "")
            else -> null
        }
    }

    /** One page (page_size 10) of shops matching merchant_name, city, category and distance, in the sort asked. */
    private fun merchantList(params: Map<String, String>, lat: Double, lng: Double): Map<String, Any?> {
        val word = params["merchant_name"] ?: ""
        val cate = params["cate"]?.toIntOrNull() ?: 0
        val within = params["distance"]?.toIntOrNull() ?: 0
        val city = params["city_id"]?.toIntOrNull() ?: 0
        var found = shops.filter {
            (word.isEmpty() || it.name.contains(word, true)) && (cate == 0 || it.cate == cate) &&
                (within == 0 || distance(it, lat, lng) <= within) && (city == 0 || cityOf(it) == city)
        }
        if (params["sort"] == "2") found = found.sortedBy { distance(it, lat, lng) }
        val page = (params["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val rows: MutableList<Map<String, Any?>> = found.drop((page - 1) * 10).take(10).map { shopJson(it, lat, lng) }.toMutableList()
        // The first page of the unfiltered list ends with the invitation to apply as a merchant.
        if (page == 1 && word.isEmpty() && cate == 0 && within == 0)
            rows += mapOf("apply" to 1, "title" to "Become a partner", "subtitle" to "List your shop", "img" to "")
        return listPage(rows, page, 10, found.size)
    }

    private fun apply(params: Map<String, String>, user: StubServer.User?): MockResponse {
        if (user == null) return server.fail(4001, "Please log in again")
        val name = params["merchant_name"] ?: ""
        synchronized(this) {
            if (shops.any { it.name.equals(name, true) } || applications.any { it.name.equals(name, true) })
                return server.fail(4702, "This shop is already listed or has applied")
            applications += Application(user.uid, name, params["merchant_address"] ?: "", params["merchant_cate"]?.toIntOrNull() ?: -1,
                params["cate_remarks"] ?: "", params["contacts_name"] ?: "", params["contacts_phone"] ?: "", params["remarks"] ?: "")
        }
        return server.ok(null, "Application received")
    }

    /** Takes the welfare coupons in coupon_ids ("31," or "31") of the shop merchant_id not taken yet. */
    private fun take(user: StubServer.User, params: Map<String, String>): MockResponse {
        val ids = params["coupon_ids"].orEmpty().split(',').filter { it.isNotBlank() }
        val mine = takenBy(user.uid)
        val new = welfare.filter { w -> w.id.toString() in ids && w.shop.toString() == params["merchant_id"] && mine.none { it.coupon == w } }
        if (new.isEmpty()) return server.fail(4405, "You have already taken this coupon")
        synchronized(this) { new.forEach { mine += Taken(nextSend++, it, AccountRoutes.now()) } }
        return server.ok(mapOf("coupon" to emptyList<Any>(), "merchantCoupon" to new.map { welfareJson(it, user) }), "Coupon taken")
    }

    /** The coupons attached to rides, handed to the passenger of [orderId] the first time it is asked (none after, or when none are attached). */
    private fun handRideCoupons(user: StubServer.User, orderId: String): MockResponse {
        val order = server.routes.filterIsInstance<OrderRoutes>().first().orders[orderId]?.takeIf { it["uid"] == user.uid }
            ?: return server.fail(4301, "The order does not exist")
        val coupons = synchronized(this) { rideCoupons.toList() }
        if (coupons.isEmpty() || !handedOrders.add(order["order_id"] as String)) return server.ok(null)
        synchronized(this) { coupons.forEach { takenBy(user.uid) += Taken(nextSend++, it, AccountRoutes.now()) } }
        return server.ok(mapOf("coupon" to emptyList<Any>(), "merchantCoupon" to coupons.map { welfareJson(it, user) }), "Coupons received")
    }

    /** A welfare coupon as the shop shows it: status 0 not taken by [user], 1 taken. */
    private fun welfareJson(w: Welfare, user: StubServer.User?) = mapOf("id" to w.id, "name" to w.name, "amount" to w.amount,
        "cate" to 2, "type" to 2, "type_txt" to "Cash coupon", "send_rule" to 3, "expire_days" to w.days, "valid_days" to w.days,
        "expire_txt" to "Valid ${w.days} days after taking it", "status" to if (user != null && takenBy(user.uid).any { it.coupon == w }) 1 else 0)

    private fun listPage(rows: List<Any?>, page: Int, size: Int, total: Int) = mapOf(
        "lists" to rows, "page" to page, "page_size" to size, "total" to total,
        "total_page" to (total + size - 1) / size, "has_more_page" to (page * size < total),
    )

    private fun shopJson(s: Shop, lat: Double, lng: Double, detail: Boolean = false): Map<String, Any?> {
        val metres = distance(s, lat, lng)
        return mapOf(
            "apply" to 0, "merchant_id" to s.id, "brand_id" to s.brand, "name" to s.name, "cate" to s.cate,
            "attribute" to s.attribute, "ave_spend" to s.aveSpend, "address" to s.address,
            "lat" to s.lat.toString(), "lng" to s.lng.toString(), "merchant_phone" to s.phone,
            "distance" to if (metres < 1000) "${metres}m" else "%.1fkm".format(metres / 1000.0),
            "job_status" to if (s.open) 1 else 0, "status_txt" to if (s.open) "Open" else "Closed",
            "job_time_txt" to "08:00-22:00", "img" to photo(s, 1),
            "branch" to shops.count { it.brand == s.brand } - 1,
            "labels" to listOf(mapOf("type" to 1, "title" to "Ride discount")),
            "description" to if (detail) s.description else "",
            "imgs" to if (detail) (1..3).map { photo(s, it) } else null,
        )
    }

    private fun photo(s: Shop, n: Int) = server.baseUrl + "life/img/${s.id}-$n.png"

    private fun cityOf(s: Shop) = if (s.lat > 12.5) 2 else 1

    /** Metres between the shop and the point (0 when the point is unknown). */
    private fun distance(s: Shop, lat: Double, lng: Double): Int {
        if (lat == 0.0 && lng == 0.0) return 0
        val r = Math.toRadians(1.0)
        val a = sin((s.lat - lat) * r / 2).let { it * it } + cos(lat * r) * cos(s.lat * r) * sin((s.lng - lng) * r / 2).let { it * it }
        return (6_371_000 * 2 * atan2(sqrt(a), sqrt(1 - a))).roundToInt()
    }

    /** A page with a button whose script hands [event] to the app, as the promotion pages do. */
    private fun page(event: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
        "<html><head><title>Offers</title></head><body><button id=\"go\" " +
            "onclick='App.callToApp(\"{\\\"event\\\":\\\"$event\\\"}\")'>Open</button></body></html>")

    private fun png(seed: Int): ByteArray {
        val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, seed and 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
