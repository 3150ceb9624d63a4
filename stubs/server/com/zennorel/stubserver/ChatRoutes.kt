package com.zennorel.stubserver

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Chat with the driver: each conversation (order and driver) keeps its messages numbered
 * by seq. The passenger's messages arrive through im/chat (type 1); the driver's are added with
 * [driverSays] (type 2). History pages hold up to [pageSize] messages, oldest first, up to max_seq
 * (0 or less: the newest). Common sentences are kept per user.
 */
class ChatRoutes(private val server: StubServer) : StubServer.Routes {

    class Message(
        val uuid: String, val orderId: String, val driverId: Int, val seq: Int, val type: Int,
        val contentType: Int, val content: String, val contentLen: Int,
    ) {
        val timestamp = System.currentTimeMillis() / 1000
    }

    private class Sentence(val id: Int, val content: String)

    private val conversations = ConcurrentHashMap<String, MutableList<Message>>()

    /** Conversation key to the passenger's uid and the driver's name and phone. */
    private val parties = ConcurrentHashMap<String, Triple<String, String, String>>()
    private val sentences = ConcurrentHashMap<String, MutableList<Sentence>>()
    private var nextSentenceId = 1
    var pageSize = 20

    /** The messages of a conversation, oldest first. */
    fun messages(orderId: String, driverId: Int): List<Message> = synchronized(this) {
        conversation(orderId, driverId).toList()
    }

    /**
     * The driver writes [text] to the passenger of [orderId]; the passenger's chats list it under the
     * driver's name, and an open socket of the app gets it as a "chat" message.
     */
    fun driverSays(orderId: String, driverId: Int, text: String, passengerUid: String = "", driverName: String = "", driverPhone: String = ""): Message {
        if (passengerUid.isNotEmpty()) parties["$orderId:$driverId"] = Triple(passengerUid, driverName, driverPhone)
        val m = add(orderId, driverId, UUID.randomUUID().toString().replace("-", ""), 2, 1, text, 0)
        server.routes.filterIsInstance<OrderRoutes>().firstOrNull()?.push("chat", 0, "", bean(m))
        return m
    }

    /**
     * The passenger [uid] sends a message (over im/chat or the socket); a uuid already kept is not
     * added again. Null when there is nothing to send.
     */
    fun passengerSays(uid: String, orderId: String, driverId: Int, uuid: String, contentType: Int, content: String, len: Int): Message? {
        if (orderId.isEmpty() || content.isEmpty()) return null
        parties.putIfAbsent("$orderId:$driverId", Triple(uid, "", ""))
        return synchronized(this) { conversation(orderId, driverId).firstOrNull { it.uuid == uuid } }
            ?: add(orderId, driverId, uuid, 1, contentType, content, len)
    }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path !in setOf("/im/chat", "/_ct/get_chat_logs", "/client/get_chats", "/client/get_chat", "/_ct/translate", "/_ct/get_common_sentence",
                "/_ct/add_common_sentence", "/_ct/del_common_sentence")) return null
        if (user == null) return server.fail(4001, "Please log in again")
        val orderId = params["order_id"] ?: ""
        val driverId = params["driver_id"]?.toIntOrNull() ?: 0
        return when (path) {
            "/im/chat" -> passengerSays(user.uid, orderId, driverId, params["uuid"] ?: "", params["content_type"]?.toIntOrNull() ?: 1,
                params["content"] ?: "", params["content_len"]?.toIntOrNull() ?: 0)?.let { server.ok(ack(it)) }
                ?: server.fail(4010, "Nothing to send")
            "/_ct/get_chat_logs" -> server.ok(history(orderId, driverId, params["max_seq"]?.toIntOrNull() ?: 0))
            "/client/get_chats" -> server.ok(synchronized(this) {
                parties.filter { it.value.first == user.uid }.keys.mapNotNull { recent(it) }.sortedByDescending { it["seq"] as Int }
            })
            "/client/get_chat" -> server.ok(synchronized(this) {
                parties.filter { it.value.first == user.uid && it.key.startsWith("$orderId:") }.keys
                    .firstOrNull { params["driver_id"].isNullOrEmpty() || it == "$orderId:$driverId" }?.let { recent(it) }
            })
            "/_ct/translate" -> {
                val uuids = (params["uuids"] ?: "").split(',').filter { it.isNotEmpty() }.toSet()
                val found = synchronized(this) { conversations.values.flatten().filter { it.uuid in uuids } }
                // No translation service here: the text comes back as it is.
                server.ok(found.map {
                    mapOf("uuid" to it.uuid, "driver_id" to it.driverId, "content" to it.content, "tran_content" to it.content)
                })
            }
            "/_ct/get_common_sentence" -> server.ok(synchronized(this) {
                sentencesOf(user).map { mapOf("id" to it.id, "content" to it.content) }
            })
            "/_ct/add_common_sentence" -> {
                val content = params["content"]?.trim() ?: ""
                if (content.isEmpty()) return server.fail(4010, "Please enter the sentence")
                val id = synchronized(this) { Sentence(nextSentenceId++, content).also { sentencesOf(user).add(0, it) }.id }
                server.ok(mapOf("id" to id))
            }
            else -> {
                val id = params["id"]?.toIntOrNull()
                val removed = synchronized(this) { sentencesOf(user).removeIf { it.id == id } }
                if (removed) server.ok(null) else server.fail(4040, "This sentence does not exist")
            }
        }
    }

    private fun history(orderId: String, driverId: Int, maxSeq: Int): Map<String, Any> = synchronized(this) {
        val older = conversation(orderId, driverId).filter { maxSeq <= 0 || it.seq <= maxSeq }
        val page = older.takeLast(pageSize)
        mapOf(
            "data" to page.map { bean(it) },
            "next_page" to if (older.size > page.size) 1 else 0, "total_page" to 0, "unread_num" to 0,
        )
    }

    /** What the app's acknowledgement of a sent message reads (AckBean). */
    fun ack(m: Message) = mapOf("uuid" to m.uuid, "driver_id" to m.driverId, "seq" to m.seq, "order_id" to m.orderId)

    /** A message in the shape of the app's ChatBean. */
    private fun bean(m: Message) = mapOf(
        "uuid" to m.uuid, "order_id" to m.orderId, "seq" to m.seq, "driver_id" to m.driverId,
        "content" to m.content, "timestamp" to m.timestamp, "type" to m.type,
        "content_type" to m.contentType, "content_len" to m.contentLen, "is_read" to 0,
        "from_id" to if (m.type == 1) "" else m.driverId.toString(),
    )

    /** The conversation's summary as the chats list shows it: its last message and the driver's unread messages. */
    private fun recent(key: String): Map<String, Any>? {
        val list = conversations[key] ?: return null
        val last = list.lastOrNull() ?: return null
        val (_, name, phone) = parties[key]!!
        val lastOwn = list.indexOfLast { it.type == 1 }
        return mapOf(
            "order_id" to last.orderId, "driver_id" to last.driverId.toString(), "user_type" to last.type,
            "content_type" to last.contentType, "content" to last.content, "create_time" to last.timestamp,
            "unread_msg_count" to list.drop(lastOwn + 1).count { it.type == 2 }, "start_time" to last.timestamp,
            "timezone" to "", "end_address" to "", "display_start_time" to "", "user_name" to name, "user_avatar" to "",
            "phone" to phone, "draft_text" to "", "type" to 1, "is_read" to 0, "seq" to last.seq,
        )
    }

    private fun add(orderId: String, driverId: Int, uuid: String, type: Int, contentType: Int, content: String, len: Int) =
        synchronized(this) {
            val list = conversation(orderId, driverId)
            Message(uuid, orderId, driverId, list.size + 1, type, contentType, content, len).also { list.add(it) }
        }

    private fun conversation(orderId: String, driverId: Int) = conversations.getOrPut("$orderId:$driverId") { mutableListOf() }

    private fun sentencesOf(user: StubServer.User) = sentences.getOrPut(user.uid) { mutableListOf() }
}
