package com.zennorel.core.http

/** A payment failure with the pay service's code, message and extra data. */
class LemaException(val code: Int, val msg: String, val data: Any? = null) : Exception(msg)
