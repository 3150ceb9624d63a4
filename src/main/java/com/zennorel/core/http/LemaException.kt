package com.zennorel.core.http

/** A failure reply from the server (or the pay service): its code, message and extra data. */
class LemaException(val code: Int, val msg: String, val data: Any? = null) : Exception(msg)
