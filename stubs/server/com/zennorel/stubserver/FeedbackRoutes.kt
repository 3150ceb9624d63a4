package com.zennorel.stubserver

import okhttp3.mockwebserver.MockResponse

/** Feedback and lost items: what users report, kept in the order it arrives. */
class FeedbackRoutes(private val server: StubServer) : StubServer.Routes {

    /** [kind] is "feedback" or "lost"; [pics] the uploaded pictures' links, comma-separated. */
    class Report(val uid: String, val kind: String, val text: String, val pics: String)

    val reports = mutableListOf<Report>()

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        val kind = when (path) {
            "/_ct/feedback" -> "feedback"
            "/user/lost_post" -> "lost"
            else -> return null
        }
        if (user == null) return server.fail(4001, "Please log in again")
        val text = (if (kind == "lost") params["desc"] else params["content"])?.trim() ?: ""
        if (text.length < 5) return server.fail(4010, "Please describe it in at least 5 characters")
        synchronized(this) { reports += Report(user.uid, kind, text, params["pics"] ?: "") }
        return server.ok(null, if (kind == "lost") "We will look for your item" else "Thank you for your feedback")
    }
}
