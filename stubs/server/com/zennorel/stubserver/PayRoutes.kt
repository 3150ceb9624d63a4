// Stand-in for the paying part of the app's server: pay info of the ride orders, wallet payment,
// wallet top-ups, outside pay paths and card pages (which stay unpaid), rating and complaints.
package com.zennorel.stubserver

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Pays, rates and takes complaints about the ride orders of [OrderRoutes] (the fare is the order's total) and holds
 * wallet top-ups; the wallet itself is [AccountRoutes]'. Wallet payment takes the fare from the balance and marks the
 * order paid; outside pay paths (ABA, CMCB, card page) answer with what the app opens, and the
 * order or top-up stays unpaid until [markPaid] is called.
 */
class PayRoutes(private val server: StubServer) : StubServer.Routes {

    class Rating(val stars: Int, val labels: List<String>, val comment: String)

    class Complaint(val reason: String, val pics: String)

    /** A ride order of [OrderRoutes] ([ride]) or a wallet top-up, as paid here. */
    private class Order(val id: String, val uid: String, val fare: Double, val ride: MutableMap<String, Any?>? = null) {
        val topUp get() = ride == null
        var paid: Boolean
            get() = if (ride == null) topUpPaid else ride["pay_status"] == 1
            set(v) { if (ride == null) topUpPaid = v else ride["pay_status"] = if (v) 1 else 0 }
        private var topUpPaid = false
    }

    private val topUps = ConcurrentHashMap<String, Order>()
    private val ratings = ConcurrentHashMap<String, Rating>()
    private val complaints = ConcurrentHashMap<String, MutableList<Complaint>>()
    private val rides by lazy { server.routes.filterIsInstance<OrderRoutes>().first() }

    /** The order [id] as paid here: a top-up, or a ride whose fare is its cancellation fee once cancelled, else its total. */
    private fun order(id: String): Order? = topUps[id] ?: rides.orders[id]?.let {
        Order(id, it["uid"] as String, if (it["status"] == 3) it["cancel_fee"] as Double else (it["total"] as String).toDouble(), it)
    }
    private val accounts by lazy { server.routes.filterIsInstance<AccountRoutes>().first() }
    private val cards by lazy { server.routes.filterIsInstance<CardRoutes>().first() }
    private var nextId = 9000

    /** Pay types offered, in the order of their numbers: type, label, pay_type_int. */
    private val payTypes = listOf(
        Triple("cash_pay", "Cash", 1), Triple("wallet_pay", "Wallet", 2),
        Triple("abapay", "ABA Pay", 5), Triple("cmcbpay", "CMCB", 8), Triple("visa", "Add a card", 13),
    )

    /**
     * The pay types offered to [user] (the index data's support_pays, and /order/get_support_pays before the bound cards): a
     * company's member may also have the ride paid by the company; the wallet shows its balance when [withBalance].
     */
    fun offeredPayTypes(user: StubServer.User?, withBalance: Boolean): List<Map<String, Any?>> {
        val member = user != null && accounts.companyMembers.containsKey(user.uid)
        return (payTypes + listOfNotNull(Triple("company_pay", "Company", 9).takeIf { member })).map { (type, label, n) ->
            mapOf("pay_type" to type, "label" to label, "pay_type_name" to label, "discount_label" to "", "isSelect" to false,
                "pay_type_int" to n, "balance" to if (withBalance && type == "wallet_pay") balance(user!!) else null, "card_id" to 0, "cate" to 0)
        }
    }

    /** Star groups with their tags, one per star count. */
    private val starLabels = (1..5).map { star ->
        val tags = if (star <= 3) listOf("Late", "Rude", "Dirty car") else listOf("Polite", "Clean car", "Safe driving")
        mapOf("id" to star, "name" to "$star stars", "comment" to "Tell us more (optional)",
            "sons" to tags.mapIndexed { i, t -> mapOf("id" to "${star}0$i", "name" to t, "pid" to "$star") })
    }

    fun setBalance(user: StubServer.User, balance: Double) { accounts.walletOf(user.uid).balance = balance }

    fun balance(user: StubServer.User): Double = accounts.walletOf(user.uid).balance

    fun isPaid(orderId: String): Boolean = order(orderId)?.paid == true

    /** Top-ups of [uid] asked for, newest last, paid or not. */
    fun topUps(uid: String): List<String> = topUps.values.filter { it.uid == uid }.map { it.id }.sorted()

    /** What an outside pay service reports once the passenger has paid there; a paid top-up goes to the wallet. */
    fun markPaid(orderId: String) {
        val order = order(orderId)?.takeIf { !it.paid } ?: return
        order.paid = true
        if (order.topUp) accounts.walletOf(order.uid).topUp(order.fare)
    }

    /** The id of an order of [uid] that is finished and not paid, if any (a top-up is not an order). */
    fun unpaidOrder(uid: String): String? =
        rides.orders.values.firstOrNull { it["uid"] == uid && it["pay_status"] == 0 && (it["status"] == 2 || it["status"] == 3) }?.get("order_id") as String?

    fun rating(orderId: String): Rating? = ratings[orderId]

    fun complaints(orderId: String): List<Complaint> = complaints[orderId] ?: emptyList()

    private fun usd(v: Double) = "USD %.2f".format(v)

    /** The fare as OrderAmountDetailBean has it: a ride's total split into its car type's base fare and the distance. */
    @Suppress("UNCHECKED_CAST")
    private fun costDetail(order: Order): Map<String, Any?> {
        val base = ((order.ride?.get("model_data") as List<Map<String, Any?>>?)?.firstOrNull()?.get("basics_price") as String?)?.toDouble()
        val subs = if (base == null) null else listOf(mapOf("label" to "Base fare", "price" to "%.2f".format(base), "line" to 0),
            mapOf("label" to "Distance", "price" to "%.2f".format(order.fare - base), "line" to 0))
        return mapOf("label" to "Fare", "price" to "%.2f".format(order.fare), "line" to 0, "isShow" to true, "subs" to subs)
    }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        val route = if (path.isEmpty()) "?${params["ct"]}.${params["ac"]}" else path
        if (route !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        // Each bound card is a pay type of its own after the row that adds one.
        if (path == "/order/get_support_pays") return server.ok(offeredPayTypes(user, withBalance = true) + cards.cards(user.uid).map {
            mapOf("pay_type" to "visa", "label" to "**** " + it.number.takeLast(4), "pay_type_name" to "Card", "discount_label" to "",
                "isSelect" to false, "pay_type_int" to 13, "balance" to null, "card_id" to it.id, "cate" to it.cate)
        })
        if (path == "/order/get_stars_label") return server.ok(starLabels)
        if (route == "?wallet.wallet_recharge") {
            val amount = accounts.rechargeAmounts.getOrNull((params["strategy_id"]?.toIntOrNull() ?: 0) - 1)
                ?: return server.fail(4503, "This top-up is not offered")
            val topUp = Order("W${nextId++}", user.uid, amount.toDouble()).also { topUps[it.id] = it }
            return pay(user, topUp, params["pay_type"] ?: "", 0)
        }
        val order = order(params["order_id"] ?: "")?.takeIf { it.uid == user.uid } ?: return server.fail(4301, "The order does not exist")
        return when (path) {
            "/order/get_cost_detail" -> server.ok(mapOf("status" to 1, "pay_status" to if (order.paid) 1 else 0,
                "has_enp_discount" to 0, "tip" to "", "display_online_pay_total" to usd(order.fare),
                "display_secondary_online_pay_total" to "KHR ${(order.fare * 4000).toInt()}",
                "cost_detail" to listOf(costDetail(order))))
            "/client/check_pay_status" -> server.ok(order.ride)
            "/wallet/get_order_status" -> if (order.paid) server.ok(mapOf("recharge_amount" to "USD %.2f".format(order.fare),
                "popup_msg" to "", "is_show_popup" to 0)) else server.fail(4405, "The top-up has not been paid yet")
            "/order/pay" -> pay(user, order, params["pay_type"] ?: "", params["card_id"]?.toIntOrNull() ?: 0)
            "/order/evaluate" -> {
                val stars = params["stars"]?.toIntOrNull() ?: 0
                if (stars !in 1..5) return server.fail(4601, "Please choose a rating")
                if (ratings[order.id] != null) return server.fail(4602, "This trip has been rated")
                ratings[order.id] = Rating(stars, params["labels"].orEmpty().split(",").filter { it.isNotEmpty() },
                    params["evaluate_msg"].orEmpty())
                order.ride?.putAll(mapOf("comment_star" to stars, "evaluate_msg" to params["evaluate_msg"].orEmpty()))
                server.ok(null, "Thanks for your rating")
            }
            "/order/complain" -> {
                val reason = params["reason"].orEmpty()
                if (reason.length < 5) return server.fail(4611, "Please describe the problem")
                complaints.getOrPut(order.id) { mutableListOf() } += Complaint(reason, params["pics"].orEmpty())
                order.ride?.putAll(mapOf("is_complaint" to 1, "complaint" to reason))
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
                accounts.walletOf(user.uid).pay(order.id, order.ride?.get("end_address") as String? ?: "", order.fare)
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
        "/client/check_pay_status", "/order/pay", "/order/evaluate", "/order/complain",
        "?wallet.wallet_recharge", "/wallet/get_order_status")
}
