package com.zennorel.stubserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Messages and notices: broadcasts (for every user, read state per user) and system
 * notices (per user). Broadcasts are published with [broadcast], notices sent with [notify];
 * lists come newest first in pages. The home screen's unread count is the unread of both.
 */
class NoticeRoutes(private val server: StubServer) : StubServer.Routes {

    class Broadcast(
        val id: Int, val title: String, val subTitle: String, val content: String,
        val imgUrl: String = "", val h5Url: String = "", val type: Int = 0,
    ) {
        val createTime = System.currentTimeMillis() / 1000
        var clicks = 0
    }

    class Notice(
        val id: Int, val message: String, val objectType: String, val action: String,
        val objectId: String = "", val url: String = "",
    ) {
        val createTime = System.currentTimeMillis() / 1000
        var read = false
    }

    private val broadcasts = mutableListOf<Broadcast>()
    private val readBroadcasts = ConcurrentHashMap<String, MutableSet<Int>>()
    private val notices = ConcurrentHashMap<String, MutableList<Notice>>()
    private var nextId = 1

    /** Publishes a broadcast to every user. */
    fun broadcast(title: String, subTitle: String, content: String, h5Url: String = "", type: Int = 0): Broadcast =
        synchronized(this) { Broadcast(nextId++, title, subTitle, content, h5Url = h5Url, type = type).also { broadcasts.add(0, it) } }

    /** Sends a system notice to the user [uid]. */
    fun notify(uid: String, message: String, objectType: String = "sys_msg", action: String = "", objectId: String = ""): Notice =
        synchronized(this) { Notice(nextId++, message, objectType, action, objectId).also { noticesOf(uid).add(0, it) } }

    fun isBroadcastRead(uid: String, id: Int) = readBroadcasts[uid]?.contains(id) == true

    fun notices(uid: String): List<Notice> = synchronized(this) { noticesOf(uid).toList() }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        if (path !in setOf("/broadcast/get_broad_list", "/broadcast/get_broad_detail", "/broadcast/read_broadcast",
                "/broadcast/click", "/client/messages", "/client/read_message", "/client/delete_message",
                "/common/get_unread_msg_count")) return null
        if (user == null) return server.fail(4001, "Please log in again")
        val id = params["id"]?.toIntOrNull() ?: 0
        return synchronized(this) {
            val read = readBroadcasts.getOrPut(user.uid) { mutableSetOf() }
            when (path) {
                "/broadcast/get_broad_list" -> {
                    val page = (params["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
                    val size = (params["page_size"]?.toIntOrNull() ?: 10).coerceAtLeast(1)
                    server.ok(page(broadcasts, page, size, broadcasts.count { it.id !in read }) { bean(it, read) })
                }
                "/broadcast/get_broad_detail", "/broadcast/read_broadcast" -> {
                    val b = broadcasts.firstOrNull { it.id == id } ?: return server.fail(4040, "This message no longer exists")
                    if (path.endsWith("read_broadcast")) read.add(id)
                    server.ok(bean(b, read))
                }
                "/broadcast/click" -> {
                    val b = broadcasts.firstOrNull { it.id == id } ?: return server.fail(4040, "This message no longer exists")
                    b.clicks++
                    server.ok(null)
                }
                "/common/get_unread_msg_count" -> server.ok(mapOf("unread_broadcast_count" to broadcasts.count { it.id !in read },
                    "unread_msg_count" to noticesOf(user.uid).count { !it.read }))
                "/client/messages" -> {
                    val list = noticesOf(user.uid)
                    val page = (params["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
                    server.ok(page(list, page, 10, list.count { !it.read }) { notice(it) })
                }
                "/client/read_message" -> {
                    // With an id one message is read; without one (or -1) all of them: broadcasts
                    // and system notices.
                    if (id > 0) {
                        noticesOf(user.uid).firstOrNull { it.id == id }?.read = true
                        if (broadcasts.any { it.id == id }) read.add(id)
                    } else {
                        noticesOf(user.uid).forEach { it.read = true }
                        if (params["type"] != "system") broadcasts.forEach { read.add(it.id) }
                    }
                    server.ok(null)
                }
                else -> if (noticesOf(user.uid).removeIf { it.id == id }) server.ok(null, "Deleted")
                else server.fail(4040, "This message no longer exists")
            }
        }
    }

    private fun <T> page(all: List<T>, page: Int, size: Int, unread: Int, map: (T) -> Any) = mapOf(
        "data" to all.drop((page - 1) * size).take(size).map(map),
        "next_page" to if (all.size > page * size) page + 1 else 0,
        "total_page" to (all.size + size - 1) / size, "unread_num" to unread,
    )

    private fun bean(b: Broadcast, read: Set<Int>) = mapOf(
        "id" to b.id, "type" to b.type, "title" to b.title, "title_en" to b.title, "title_km" to b.title,
        "sub_title" to b.subTitle, "content" to b.content, "img_url" to b.imgUrl, "h5_url" to b.h5Url,
        "merchant_id" to "0", "coupon_code" to "", "position" to "", "status" to 1, "create_time" to b.createTime,
        "valid_time_start" to b.createTime, "valid_time_end" to 0, "update_time" to b.createTime, "is_click" to 1,
        "is_read" to if (b.id in read) 1 else 0, "display_is_read" to "", "display_create_time" to format(b.createTime),
        "delete_time" to 0,
    )

    private fun notice(n: Notice) = mapOf(
        "id" to n.id, "message" to n.message, "create_time" to n.createTime, "is_read" to if (n.read) 1 else 0,
        "object_id" to n.objectId, "object_type" to n.objectType, "action" to n.action, "url" to n.url,
        "url_en" to n.url, "url_km" to n.url, "jump_id" to 0, "display_create_time" to format(n.createTime),
        "exchange_code" to "",
    )

    private fun format(seconds: Long) = SimpleDateFormat("yyyy/M/d HH:mm:ss", Locale.US).format(Date(seconds * 1000))

    private fun noticesOf(uid: String) = notices.getOrPut(uid) { mutableListOf() }
}
