package com.zennorel.business.cache

/**
 * A keyed in-memory store of [T].
 */
interface ICache<T> {

    fun remove(key: String)

    fun clear()

    /** Null when nothing is stored under [key]. */
    fun getMessage(key: String): T?

    fun putMessage(key: String, message: T?)
}
