package com.zennorel.business.cache

/**
 * A keyed in-memory cache of T.
 */
interface ICache<T> {

    fun remove(key: String)

    fun clear()

    fun getMessage(key: String): T?

    fun putMessage(key: String, message: T?)
}
