/*
 * Carries a numeric error code, display message and optional payload.
 */
package com.zennorel.core.error

data class ApiException(var code: Int, override var message: String, var param: Any? = null) : RuntimeException()
