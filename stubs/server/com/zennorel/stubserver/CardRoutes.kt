package com.zennorel.stubserver

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Job 29, credit cards: the cards each user has bound (a card is bound when the user pays with it,
 * [bind] here) and their unbinding.
 */
class CardRoutes(private val server: StubServer) : StubServer.Routes {

    /** [cate]: 0 other, 1 Visa, 2 Mastercard. */
    class Card(val id: Int, val holder: String, val number: String, val cate: Int, val expiry: String)

    private val cards = ConcurrentHashMap<String, MutableList<Card>>()
    private var nextId = 1

    fun bind(uid: String, holder: String, number: String, cate: Int, expiry: String): Card =
        synchronized(this) { Card(nextId++, holder, number, cate, expiry).also { cardsOf(uid).add(it) } }

    fun cards(uid: String): List<Card> = synchronized(this) { cardsOf(uid).toList() }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path != "/user/get_credit_card_list" && path != "/user/unbind_credit_card") return null
        if (user == null) return server.fail(4001, "Please log in again")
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

    private fun cardsOf(uid: String) = cards.getOrPut(uid) { mutableListOf() }
}
