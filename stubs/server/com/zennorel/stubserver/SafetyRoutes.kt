package com.zennorel.stubserver

import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Safety: each user's emergency contacts (at most [maxContacts]) and the one-touch alarms
 * the app reports.
 */
class SafetyRoutes(private val server: StubServer) : StubServer.Routes {

    class Contact(val id: Int, var name: String, var phoneCode: String, var phone: String)

    class Alarm(val uid: String, val latitude: String, val longitude: String, val address: String, val type: String, val orderId: String)

    private val contacts = ConcurrentHashMap<String, MutableList<Contact>>()
    val alarms = mutableListOf<Alarm>()
    private var nextId = 1
    var maxContacts = 3

    fun contacts(uid: String): List<Contact> = synchronized(this) { contactsOf(uid).toList() }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path !in setOf("/client/get_contacts", "/client/add_contacts", "/client/update_contacts",
                "/client/del_contacts", "/client/onkey_alarm")) return null
        if (user == null) return server.fail(4001, "Please log in again")
        val name = params["name"]?.trim() ?: ""
        val phone = params["phone"]?.trim() ?: ""
        val phoneCode = params["phone_code"]?.trim() ?: ""
        val id = params["id"]?.toIntOrNull()
        return synchronized(this) {
            val list = contactsOf(user.uid)
            when (path) {
                "/client/get_contacts" -> server.ok(list.map(::bean))
                "/client/add_contacts" -> when {
                    name.isEmpty() || phone.isEmpty() -> server.fail(4010, "Please enter the name and phone number")
                    list.size >= maxContacts -> server.fail(4020, "You can add up to $maxContacts emergency contacts")
                    list.any { it.phone == phone && it.phoneCode == phoneCode } -> server.fail(4021, "This contact is already added")
                    else -> {
                        val c = Contact(nextId++, name, phoneCode, phone).also { list.add(it) }
                        server.ok(mapOf("id" to c.id, "name" to c.name, "phoneCode" to c.phoneCode, "phone" to c.phone), "Added")
                    }
                }
                "/client/update_contacts" -> {
                    val c = list.firstOrNull { it.id == id } ?: return server.fail(4040, "This contact does not exist")
                    if (name.isEmpty() || phone.isEmpty()) return server.fail(4010, "Please enter the name and phone number")
                    c.name = name
                    c.phone = phone
                    if (phoneCode.isNotEmpty()) c.phoneCode = phoneCode
                    server.ok(null, "Saved")
                }
                "/client/del_contacts" -> if (list.removeIf { it.id == id }) server.ok(null, "Deleted")
                else server.fail(4040, "This contact does not exist")
                else -> {
                    alarms += Alarm(user.uid, params["latitude"] ?: "", params["longitude"] ?: "", params["address"] ?: "",
                        params["type"] ?: "", params["order_id"] ?: "")
                    server.ok(null, "The safety centre has been told")
                }
            }
        }
    }

    private fun bean(c: Contact) = mapOf("id" to c.id, "name" to c.name, "phone_code" to c.phoneCode, "phone" to c.phone)

    private fun contactsOf(uid: String) = contacts.getOrPut(uid) { mutableListOf() }
}
