package com.zennorel.stubserver

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Credit cards: the cards each user has bound (a card is bound when the user enters it on
 * the card gateway's page, [bind] here) and their unbinding; and auto-pay, which the user signs in
 * the pay wallet's app: unsigned until that service reports it ([signAutopay] here), cancelled here.
 */
class CardRoutes(private val server: StubServer) : StubServer.Routes {

    /** [cate]: 0 other, 1 Visa, 2 Mastercard. */
    class Card(val id: Int, val holder: String, val number: String, val cate: Int, val expiry: String)

    private val cards = ConcurrentHashMap<String, MutableList<Card>>()
    private var nextId = 1
    private val autopay = ConcurrentHashMap.newKeySet<String>()

    fun bind(uid: String, holder: String, number: String, cate: Int, expiry: String): Card =
        synchronized(this) { Card(nextId++, holder, number, cate, expiry).also { cardsOf(uid).add(it) } }

    fun cards(uid: String): List<Card> = synchronized(this) { cardsOf(uid).toList() }

    fun signAutopay(uid: String) { autopay += uid }

    fun autopaySigned(uid: String) = uid in autopay

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path !in paths) return null
        if (user == null) return server.fail(4001, "Please log in again")
        when (path) {
            // The sign request that the app hands to the wallet app, for this user.
            "/user/get_auotpay_sdk_param" -> return server.ok(mapOf("sdk" to "{\"uid\":\"${user.uid}\",\"scene\":\"autopay\"}"))
            "/user/check_autopay_sign_status" -> return server.ok(mapOf("is_sign_autopay" to if (autopaySigned(user.uid)) 1 else 0))
            "/user/auotpay_cancel" -> return if (autopay.remove(user.uid)) server.ok(null, "Automatic payment is off")
                else server.fail(4041, "Automatic payment is not on")
        }
        return synchronized(this) {
            if (path == "/user/get_credit_card_list") server.ok(cardsOf(user.uid).map {
                // Only the last four digits leave the server.
                mapOf("id" to it.id, "account_name" to it.holder, "account_number" to "**** **** **** " + it.number.takeLast(4),
                    "holder_name" to it.holder, "cate" to it.cate, "expiry_date" to it.expiry)
            })
            else if (cardsOf(user.uid).removeIf { it.id == params["card_id"]?.toIntOrNull() }) server.ok(null, "Card unbound")
            else server.fail(4040, "This card is not bound")
        }
    }

    private val paths = setOf("/user/get_credit_card_list", "/user/unbind_credit_card", "/user/get_auotpay_sdk_param",
        "/user/check_autopay_sign_status", "/user/auotpay_cancel")

    private fun cardsOf(uid: String) = cards.getOrPut(uid) { mutableListOf() }
}
