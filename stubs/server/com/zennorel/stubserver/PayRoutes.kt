// Stand-in for the paying part of the app's server: pay info of finished orders, wallet payment,
// wallet top-ups, outside pay paths and card pages (which stay unpaid), rating and complaints.
package com.zennorel.stubserver

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Holds finished orders (made by [finishedOrder]) and wallet top-ups, ratings and complaints; the
 * wallet itself is [AccountRoutes]'. Wallet payment takes the fare from the balance and marks the
 * order paid; outside pay paths (ABA, CMCB, card page) answer with what the app opens, and the
 * order or top-up stays unpaid until [markPaid] is called.
 */
class PayRoutes(private val server: StubServer) : StubServer.Routes {

    class Rating(val stars: Int, val labels: List<String>, val comment: String)

    class Complaint(val reason: String, val pics: String)

    private class Order(val id: String, val uid: String, val fare: Double, val topUp: Boolean = false) {
        var paid = false
        var rating: Rating? = null
        val complaints = mutableListOf<Complaint>()
    }

    private val orders = ConcurrentHashMap<String, Order>()
    private val accounts by lazy { server.routes.filterIsInstance<AccountRoutes>().first() }
    private val cards by lazy { server.routes.filterIsInstance<CardRoutes>().first() }
    private var nextId = 9000

    /** Pay types offered, in the order of their numbers: type, label, pay_type_int. */
    private val payTypes = listOf(
        Triple("cash_pay", "Cash", 1), Triple("wallet_pay", "Wallet", 2),
        Triple("abapay", "ABA Pay", 5), Triple("cmcbpay", "CMCB", 8), Triple("visa", "Add a card", 13),
    )

    /** Star groups with their tags, one per star count. */
    private val starLabels = (1..5).map { star ->
        val tags = if (star <= 3) listOf("Late", "Rude", "Dirty car") else listOf("Polite", "Clean car", "Safe driving")
        mapOf("id" to star, "name" to "$star stars", "comment" to "Tell us more (optional)",
            "sons" to tags.mapIndexed { i, t -> mapOf("id" to "${star}0$i", "name" to t, "pid" to "$star") })
    }

    /** A finished trip of [user] costing [fare] USD, not paid yet; the app's order fields. */
    fun finishedOrder(user: StubServer.User, fare: Double = 12.5): Map<String, Any?> {
        val order = Order("P${nextId++}", user.uid, fare)
        orders[order.id] = order
        return orderFields(order)
    }

    fun setBalance(user: StubServer.User, balance: Double) { accounts.walletOf(user.uid).balance = balance }

    fun balance(user: StubServer.User): Double = accounts.walletOf(user.uid).balance

    fun isPaid(orderId: String): Boolean = orders[orderId]?.paid == true

    /** Top-ups of [uid] asked for, newest last, paid or not. */
    fun topUps(uid: String): List<String> = orders.values.filter { it.topUp && it.uid == uid }.map { it.id }.sorted()

    /** What an outside pay service reports once the passenger has paid there; a paid top-up goes to the wallet. */
    fun markPaid(orderId: String) {
        val order = orders[orderId]?.takeIf { !it.paid } ?: return
        order.paid = true
        if (order.topUp) accounts.walletOf(order.uid).topUp(order.fare)
    }

    /** The id of an order of [uid] that is finished and not paid, if any (a top-up is not an order). */
    fun unpaidOrder(uid: String): String? = orders.values.firstOrNull { it.uid == uid && !it.paid && !it.topUp }?.id

    fun rating(orderId: String): Rating? = orders[orderId]?.rating

    fun complaints(orderId: String): List<Complaint> = orders[orderId]?.complaints ?: emptyList()

    private fun usd(v: Double) = "USD %.2f".format(v)

    private fun orderFields(o: Order): Map<String, Any?> = mapOf(
        "order_id" to o.id, "uid" to o.uid, "status" to 2, "type" to 0, "use_type" to 0,
        "pay_status" to if (o.paid) 1 else 0, "display_online_pay_total" to usd(o.fare),
        "display_actual_total" to usd(o.fare), "display_secondary_online_pay_total" to "KHR ${(o.fare * 4000).toInt()}",
        "display_create_time" to "2024-05-01 09:30", "start_address" to "Central Market", "end_address" to "Riverside",
        "comment_star" to (o.rating?.stars ?: 0), "evaluate_msg" to (o.rating?.comment ?: ""),
        "is_complaint" to if (o.complaints.isEmpty()) 0 else 1,
        "driver_data" to listOf(mapOf("driver_name" to "Vanna", "self_support_txt" to "Toyota Prius", "avatar" to "", "type_id" to 1)),
    )

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        val route = if (path.isEmpty()) "?${params["ct"]}.${params["ac"]}" else path
        if (route !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        // A company member may also have the ride paid by the company; each bound card is a pay type
        // of its own after the row that adds one.
        val member = server.routes.filterIsInstance<AccountRoutes>().first().companyMembers.containsKey(user.uid)
        if (path == "/order/get_support_pays") return server.ok((payTypes + listOfNotNull(Triple("company_pay", "Company", 9).takeIf { member })).map { (type, label, n) ->
            mapOf("pay_type" to type, "label" to label, "pay_type_name" to label, "discount_label" to "", "isSelect" to false,
                "pay_type_int" to n, "balance" to if (type == "wallet_pay") balance(user) else null, "card_id" to 0, "cate" to 0)
        } + cards.cards(user.uid).map {
            mapOf("pay_type" to "visa", "label" to "**** " + it.number.takeLast(4), "pay_type_name" to "Card", "discount_label" to "",
                "isSelect" to false, "pay_type_int" to 13, "balance" to null, "card_id" to it.id, "cate" to it.cate)
        })
        if (path == "/order/get_stars_label") return server.ok(starLabels)
        if (route == "?wallet.wallet_recharge") {
            val amount = accounts.rechargeAmounts.getOrNull((params["strategy_id"]?.toIntOrNull() ?: 0) - 1)
                ?: return server.fail(4503, "This top-up is not offered")
            val topUp = Order("W${nextId++}", user.uid, amount.toDouble(), topUp = true).also { orders[it.id] = it }
            return pay(user, topUp, params["pay_type"] ?: "", 0)
        }
        val order = orders[params["order_id"] ?: ""]?.takeIf { it.uid == user.uid }
        // Orders of the lists part (ListsRoutes) are looked up and complained about there.
        if ((path == "/client/get_order_detail" || path == "/order/complain") && order == null) return null
        order ?: return server.fail(4301, "The order does not exist")
        return when (path) {
            "/order/get_cost_detail" -> server.ok(mapOf("status" to 1, "pay_status" to if (order.paid) 1 else 0,
                "has_enp_discount" to 0, "tip" to "", "display_online_pay_total" to usd(order.fare),
                "display_secondary_online_pay_total" to "KHR ${(order.fare * 4000).toInt()}",
                "cost_detail" to listOf(mapOf("name" to "Fare", "value" to usd(order.fare)))))
            "/client/check_pay_status", "/client/get_order_detail" -> server.ok(orderFields(order))
            "/wallet/get_order_status" -> if (order.paid) server.ok(mapOf("recharge_amount" to "USD %.2f".format(order.fare),
                "popup_msg" to "", "is_show_popup" to 0)) else server.fail(4405, "The top-up has not been paid yet")
            "/order/pay" -> pay(user, order, params["pay_type"] ?: "", params["card_id"]?.toIntOrNull() ?: 0)
            "/order/evaluate" -> {
                val stars = params["stars"]?.toIntOrNull() ?: 0
                if (stars !in 1..5) return server.fail(4601, "Please choose a rating")
                if (order.rating != null) return server.fail(4602, "This trip has been rated")
                order.rating = Rating(stars, params["labels"].orEmpty().split(",").filter { it.isNotEmpty() },
                    params["evaluate_msg"].orEmpty())
                server.ok(null, "Thanks for your rating")
            }
            "/order/complain" -> {
                val reason = params["reason"].orEmpty()
                if (reason.length < 5) return server.fail(4611, "Please describe the problem")
                order.complaints += Complaint(reason, params["pics"].orEmpty())
                server.ok(null, "Complaint received, we will reply within 24 hours")
            }
            else -> null
        }
    }

    private fun pay(user: StubServer.User, order: Order, payType: String, cardId: Int): MockResponse {
        if (order.paid) return server.fail(4404, "This order has been paid")
        return when (payType) {
            "wallet_pay" -> {
                if (balance(user) < order.fare) return server.fail(4501, "Your wallet balance is too low")
                accounts.walletOf(user.uid).pay(order.id, "Riverside", order.fare)
                order.paid = true
                server.ok(mapOf("order_id" to order.id))
            }
            "abapay" -> server.ok(mapOf("order_id" to order.id, "abapay_data" to mapOf("deeplink" to "", "app_store" to "",
                "play_store" to "", "qr_string" to "ABA-${order.id}-${order.fare}")))
            "cmcbpay" -> server.ok(mapOf("order_id" to order.id, "cmcbpay_data" to mapOf(
                "gateway_url" to server.baseUrl + "pay/cmcb", "referer" to server.baseUrl,
                "pay_data" to mapOf("amount" to "%.2f".format(order.fare), "currency" to "USD",
                    "hash" to "%08x".format((order.id + order.fare).hashCode()), "trxId" to order.id, "merchantId" to "M100"))))
            // The card gateway's page, where a card is entered (card_id 0) or a bound one confirms the payment.
            "visa" -> server.ok(mapOf("order_id" to order.id, "visa_data" to "${server.baseUrl}pay/card?trxId=${order.id}&card_id=$cardId"))
            else -> server.fail(4502, "This pay type is not available")
        }
    }

    private val paths = setOf("/order/get_support_pays", "/order/get_stars_label", "/order/get_cost_detail",
        "/client/check_pay_status", "/client/get_order_detail", "/order/pay", "/order/evaluate", "/order/complain",
        "?wallet.wallet_recharge", "/wallet/get_order_status")
}
