/*
 * Carries a server-reported code and message that ExceptionEngine maps.
 */
package com.zennorel.core.error

data class ServerException(var code: Int, var msg: String) : Exception()
