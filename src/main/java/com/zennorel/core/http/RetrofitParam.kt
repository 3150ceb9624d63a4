/*
 * Request settings and session credentials that RetrofitClient saves as JSON.
 */
package com.zennorel.core.http

data class RetrofitParam constructor(
    var isDebug: Boolean = true,
    var ct: String = "",
    var version: String = "",
    var device: String = "",
    var token: String = "",
    var userId: String = ""
)
