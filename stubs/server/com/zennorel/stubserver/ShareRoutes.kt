package com.zennorel.stubserver

import okhttp3.mockwebserver.MockResponse

/** Share and invite: the shares users report (channel, kind, order) and confirmed share rewards. */
class ShareRoutes(private val server: StubServer) : StubServer.Routes {

    class Share(val uid: String, val channel: String, val type: Int, val orderId: String)

    val shares = mutableListOf<Share>()
    val confirmed = mutableListOf<String>()

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        // The invite page: its button hands the share to the app.
        if (path == "/h5/invite") return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><body><button onclick='App.shareApp()'>Invite friends</button></body></html>")
        if (path != "/user/add_share_log" && path != "/coupon/xigang_share_success") return null
        if (user == null) return server.fail(4001, "Please log in again")
        return synchronized(this) {
            if (path == "/coupon/xigang_share_success") {
                confirmed += user.uid
                server.ok(null)
            } else {
                val channel = params["key"] ?: ""
                if (channel.isEmpty()) return server.fail(4010, "Unknown share channel")
                shares += Share(user.uid, channel, params["type"]?.toIntOrNull() ?: 0, params["order_id"] ?: "")
                server.ok(null)
            }
        }
    }
}
