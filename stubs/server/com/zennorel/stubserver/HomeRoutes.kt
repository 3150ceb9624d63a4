// Stand-in answers for the home screen, place search and saved places.
package com.zennorel.stubserver

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.mockwebserver.MockResponse

/**
 * The service cities with the business tabs of the home screen, city lookup by position, nearby
 * cars, home ads, banners, place search / detail / reverse geocoding
 * over a small gazetteer, and each user's saved places.
 */
class HomeRoutes(private val server: StubServer) : StubServer.Routes {

    class City(val id: Int, val name: String, val lat: Double, val lng: Double, val support: Boolean = true)

    class Place(val id: String, val name: String, val description: String, val lat: Double, val lng: Double)

    class SavedPlace(
        val id: Int, var type: Int, var name: String, var placeId: String, var address: String,
        var realName: String, var lat: Double, var lng: Double, var picName: String,
    )

    val cities = mutableListOf(
        City(1, "Phnom Penh", 11.5564, 104.9282),
        City(2, "Siem Reap", 13.3633, 103.8564),
    )

    /** The places that search and geocoding know, by place id. */
    val places = mutableListOf(
        Place("pp-palace", "Royal Palace", "Samdach Sothearos Blvd, Phnom Penh", 11.5636, 104.9312),
        Place("pp-market", "Central Market", "Street 130, Phnom Penh", 11.5697, 104.9210),
        Place("pp-airport", "Phnom Penh International Airport", "Russian Federation Blvd, Phnom Penh", 11.5466, 104.8441),
        Place("pp-aeon", "Aeon Mall Phnom Penh", "Samdach Sothearos Blvd, Phnom Penh", 11.5500, 104.9330),
        Place("pp-station", "Phnom Penh Railway Station", "Monivong Blvd, Phnom Penh", 11.5723, 104.9165),
        Place("sr-angkor", "Angkor Wat", "Angkor Archaeological Park, Siem Reap", 13.4125, 103.8670),
        Place("sr-market", "Old Market", "Pokambor Ave, Siem Reap", 13.3540, 103.8550),
    )

    /** Business tabs of the home screen: position, title. */
    val tabs = mutableListOf(
        "book_icon" to "Reserve", "pickup_icon" to "Airport transfer",
        "car_rent" to "Car rental", "invite_icon" to "Company car", "rental_service" to "Chartered car",
        "life_icon" to "Local life", "mall_icon" to "Points mall", "invite_friend" to "Invite friends", "signin_icon" to "Daily check-in",
    )

    /** The operator's pages the app opens (h5app_urls, the wallet's rules), served as plain pages under h5/: path, title. */
    private val pages = mapOf(
        "day_sign" to "Daily check-in", "mall" to "Points mall", "member_card" to "Membership", "chartered_car" to "Chartered car",
        "intercity" to "Intercity rides", "cancel_fee" to "Cancellation fees", "card_terms" to "Terms of payment", "wallet_rules" to "Wallet rules",
    )

    /** Cars on the road, spread around each city centre: id, city, lat, lng. */
    private val cars = cities.flatMap { c ->
        (0 until 4).map { n -> Triple(c.id * 100 + n, c.lat + 0.004 * (n - 1.5), c.lng + 0.003 * (n % 2 * 2 - 1)) }
    }

    private val signedToday = ConcurrentHashMap.newKeySet<String>()
    private val chosenCity = ConcurrentHashMap<String, Int>()
    val saved = ConcurrentHashMap<String, MutableList<SavedPlace>>()
    private var nextSavedId = 1

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        val lat = params["latitude"]?.toDoubleOrNull() ?: 0.0
        val lng = params["longitude"]?.toDoubleOrNull() ?: 0.0
        return when {
            path == "/common/get_index_data" -> server.ok(indexData(user))
            path.startsWith("/h5/") && path.substring(4) in pages -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>${pages[path.substring(4)]}</h1></body></html>")
            path == "/map/get_city_id" -> cityAt(lat, lng)
            path == "/client/get_nearby_driver_data" -> server.ok(nearbyCars(lat, lng))
            path == "/map/autocomplete_address" -> server.ok(search(params["keyword"] ?: "", lat, lng, user))
            path == "/_ct/address_detail" -> places.find { it.id == params["place_id"] }?.let { server.ok(detail(it)) }
                ?: server.fail(4404, "Place not found")
            path == "/_ct/reverse_address_geocode" -> nearestPlace(lat, lng)?.let { server.ok(detail(it)) }
                ?: server.fail(4404, "Place not found")
            path == "/ad/get_index_popup_data" -> server.ok(cities.find { it.id.toString() == params["city_id"] }?.let { popup(it) })
            path == "/ad/get_popup_detail" -> server.ok(cities.find { it.id.toString() == params["id"] }?.let { popup(it) })
            path == "" && params["ac"] == "get_banners_v2" -> banners(params["city_id"]?.toIntOrNull() ?: 0)
            path == "" && params["ac"] != "upload_city" -> null
            user == null && path in sessionPaths -> server.fail(4001, "Please log in again")
            user == null -> null
            path == "" && params["ac"] == "upload_city" -> {
                chosenCity[user.uid] = params["city_id"]?.toIntOrNull() ?: 0
                server.ok(null)
            }
            path == "/common/get_second_data" -> server.ok(mapOf("today_is_signed" to if (user.uid in signedToday) 1 else 0))
            path == "/_ct/update_push_token" -> server.ok(null)
            path == "/client/get_collect_addresses" -> server.ok(savedOf(user).map { savedJson(it) })
            path == "/client/collect_address" -> collect(params, user)
            path == "/client/remove_collect_address" -> {
                val removed = savedOf(user).removeIf { it.id.toString() == params["id"] }
                if (removed) server.ok(null, "Deleted") else server.fail(4602, "This address no longer exists")
            }
            else -> null
        }
    }

    private val sessionPaths = setOf(
        "/common/get_second_data", "/client/get_collect_addresses", "/client/collect_address",
        "/client/remove_collect_address", "/_ct/update_push_token", "",
    )

    private fun indexData(user: StubServer.User?) = mapOf(
        "service_cities" to cities.map {
            mapOf("id" to it.id, "name" to it.name, "search_name" to it.name, "timezone" to "Asia/Phnom_Penh",
                "latitude" to it.lat, "longitude" to it.lng, "country_code" to "KH", "support" to it.support,
                "airports" to places.filter { p -> p.id.endsWith("airport") && cityNear(p.lat, p.lng) == it }
                    .map { p -> mapOf("name" to p.name, "latitude" to p.lat, "longitude" to p.lng) })
        },
        "custom_icons" to tabs.map { (position, title) ->
            mapOf("name" to title, "position" to position, "is_show" to 1, "jump_type" to 0, "corner_icon" to "")
        },
        "configs" to mapOf("client_map_refresh_frequency" to 30, "package_banner_is_show" to 0,
            "book_seconds" to server.routes.filterIsInstance<OrderRoutes>().first().bookSeconds),
        "return_urls" to mapOf("finish" to server.baseUrl + "pay/finish", "cancel" to server.baseUrl + "pay/cancel",
            "huionepay_finish" to server.baseUrl + "pay/finish"),
        "h5app_urls" to mapOf("day_sign" to "day_sign", "score_mall" to "mall", "member_card_intro" to "member_card",
            "chartered_car_intro" to "chartered_car", "inter_provincial_intro" to "intercity", "cancel_fee_intro" to "cancel_fee",
            "terms_of_payment" to "card_terms").mapValues { server.baseUrl + "h5/" + it.value } + ("invite" to server.baseUrl + "h5/invite?from=menu"),
        "consumer_hotline" to "023 555 0100", "business_hours" to "00:00-24:00", "emergency_number" to "117",
        "menu_ctl_code" to 112, "is_show_wallet_v2" to 1, "is_open_real_order" to 1, "mapapi_key" to "",
        "cancel_order_options" to listOf("Plans changed"),
        "cancel_order_options_dispatching" to listOf("Waited too long", "Booked by mistake", "Wrong pickup point"),
        "support_pays" to server.routes.filterIsInstance<PayRoutes>().first().offeredPayTypes(user, withBalance = false),
        "goods_type_data" to listOf(1 to "Documents", 2 to "Parcel", 0 to "Other").map { (id, label) -> mapOf("id" to id, "label" to label) },
        "consumer_hotline_v2" to listOf(
            mapOf("provider" to "smart", "phone" to "010 555 0100", "url" to ""),
            mapOf("provider" to "cellcard", "phone" to "012 555 0101", "url" to ""),
        ),
        "share_app_data" to mapOf("invite_name" to "Ride with Zennorel", "invite_title" to "A coupon for your first ride",
            "invite_url" to server.baseUrl + "h5/invite", "share_route_name" to "My trip", "share_route_title" to "Follow my ride",
            "share_logo" to "", "support_app" to listOf("telegram" to "Telegram", "line" to "LINE").map { (key, name) ->
                mapOf("key" to key, "app_id" to "", "app_name" to name)
            }),
    )

    /** The service city within 60 km of the point, with the nearest known place as address. */
    private fun cityAt(lat: Double, lng: Double): MockResponse {
        val city = cityNear(lat, lng) ?: return server.ok(
            mapOf("city_id" to 0, "latitude" to lat, "longitude" to lng, "address" to "",
                "area" to mapOf("points" to emptyList<Any>(), "pickup_points" to emptyList<Any>())),
            "This area is not served yet",
        )
        val place = nearestPlace(lat, lng)
        return server.ok(
            mapOf("city_id" to city.id, "latitude" to lat, "longitude" to lng,
                "address" to (place?.name ?: city.name),
                "area" to mapOf("points" to emptyList<Any>(), "pickup_points" to emptyList<Any>()))
        )
    }

    private fun cityNear(lat: Double, lng: Double) =
        cities.minByOrNull { km(lat, lng, it.lat, it.lng) }?.takeIf { km(lat, lng, it.lat, it.lng) <= 60 }

    private fun nearestPlace(lat: Double, lng: Double) =
        places.minByOrNull { km(lat, lng, it.lat, it.lng) }?.takeIf { km(lat, lng, it.lat, it.lng) <= 60 }

    private fun nearbyCars(lat: Double, lng: Double) = mapOf(
        "nearby_drivers" to cars.filter { km(lat, lng, it.second, it.third) <= 5 }.map { (id, cLat, cLng) ->
            mapOf("id" to id, "latitude" to cLat, "longitude" to cLng, "direction" to (id * 37 % 360).toFloat(),
                "distance" to km(lat, lng, cLat, cLng) * 1000, "handle_status" to 0, "type_id" to 1,
                "icon_img" to "", "car_icon_url" to "")
        },
        "waiting_driver_id" to 0,
    )

    /** Places whose name or description holds the keyword, nearest to the search centre first. */
    private fun search(keyword: String, lat: Double, lng: Double, user: StubServer.User?): List<Map<String, Any?>> {
        if (keyword.isBlank()) return emptyList()
        val mine = user?.let { savedOf(it) } ?: emptyList()
        return places.filter { it.name.contains(keyword, true) || it.description.contains(keyword, true) }
            .sortedBy { km(lat, lng, it.lat, it.lng) }
            .map { p ->
                mapOf("name" to p.name, "description" to p.description, "place_id" to p.id, "lat" to p.lat,
                    "lng" to p.lng, "distance" to "%.1fkm".format(km(lat, lng, p.lat, p.lng)),
                    "collect_data" to mine.find { it.placeId == p.id }?.let { savedJson(it) },
                    "pickup_points" to emptyList<Any>())
            }
    }

    private fun detail(p: Place) = mapOf(
        "name" to p.name, "address" to p.description, "place_id" to p.id, "latitude" to p.lat,
        "longitude" to p.lng, "city_id" to (cityNear(p.lat, p.lng)?.id ?: 0),
    )

    private fun popup(city: City) = mapOf(
        "popup_id" to city.id.toString(), "type" to 1, "title" to "Ride in ${city.name}",
        "text" to "Your first ride in ${city.name} is on us", "img_url" to "", "url" to "",
        "is_show_button" to 0, "jump_type" to 0,
    )

    private fun banners(cityId: Int): MockResponse {
        val city = cities.find { it.id == cityId } ?: return server.ok(
            mapOf("continue_explore" to emptyList<Any>(), "discount_active" to emptyList<Any>())
        )
        fun banner(id: Int, title: String) = mapOf(
            "id" to id, "title" to title, "subtitle" to city.name, "img_url" to "", "url" to server.baseUrl + "h5/banner/$id",
            "target_type" to 0, "btn" to 0, "jump_id" to 0,
        )
        return server.ok(
            mapOf("continue_explore" to listOf(banner(city.id * 10 + 1, "Explore ${city.name}")),
                "discount_active" to listOf(banner(city.id * 10 + 2, "Weekend rides")))
        )
    }

    private fun savedOf(user: StubServer.User) = saved.getOrPut(user.uid) { mutableListOf() }

    private fun savedJson(s: SavedPlace) = mapOf(
        "id" to s.id, "type" to s.type, "name" to s.name, "place_id" to s.placeId, "address" to s.address,
        "real_name" to s.realName, "latitude" to s.lat, "longitude" to s.lng, "pic_name" to s.picName,
        "pic_url" to if (s.picName.isEmpty()) "" else server.baseUrl + s.picName,
    )

    /**
     * Saves or edits a place (id != 0 edits). Home (1) and work (2) are one each: saving another
     * fails with 4601 and the existing id, unless exists_id names the one to replace.
     */
    private fun collect(params: Map<String, String>, user: StubServer.User): MockResponse {
        val list = savedOf(user)
        val type = params["type"]?.toIntOrNull() ?: 0
        val id = params["id"]?.toIntOrNull() ?: 0
        val name = params["name"] ?: ""
        if (name.isBlank() && (params["address"] ?: "").isBlank()) return server.fail(4600, "Please choose an address")
        val existing = if (id != 0) list.find { it.id == id } ?: return server.fail(4602, "This address no longer exists")
        else null
        if (type == 1 || type == 2) {
            val other = list.find { it.type == type && it.id != id }
            if (other != null) {
                if (params["exists_id"] != other.id.toString()) {
                    return server.fail(4601, "You already saved a ${if (type == 1) "home" else "work"} address. Replace it?",
                        mapOf("exists_id" to other.id))
                }
                list.remove(other)
            }
        }
        val place = existing ?: SavedPlace(synchronized(this) { nextSavedId++ }, type, "", "", "", "", 0.0, 0.0, "")
            .also { list.add(it) }
        place.type = type
        place.name = name
        place.placeId = params["place_id"] ?: ""
        place.address = params["address"] ?: ""
        place.realName = params["real_name"] ?: ""
        place.lat = params["latitude"]?.toDoubleOrNull() ?: 0.0
        place.lng = params["longitude"]?.toDoubleOrNull() ?: 0.0
        place.picName = params["pic_name"] ?: ""
        return server.ok(savedJson(place), "Saved")
    }

    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 6371 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }
}
