/*
 * Keeps RecentMessage objects in one process-wide, in-memory LruCache keyed by string, behind the
 * ICache interface. Callers reach it only through getInstance, which creates the instance lazily
 * under a class lock.
 */
package com.zennorel.passenger.ui.contact.utils

import android.util.LruCache
import com.zennorel.business.cache.ICache
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.blankj.utilcode.util.LogUtils

class RecentMessageCache private constructor(): ICache<RecentMessage> {
    /**
     * With LruCache's default sizing each entry counts as 1, so the limit is 3 * 1024 * 1024 =
     * 3,145,728 messages before the least recently used are evicted.
     */
    private var cache : LruCache<String, RecentMessage>? = LruCache(3 * 1024 * 1024)
    companion object {
        private var instance: RecentMessageCache? = null
        fun getInstance(): RecentMessageCache {
            if (instance == null) {
                //只在第一次创建对象的时候，同步
                synchronized(RecentMessageCache::class) {
                    if (instance == null) {
                        instance = RecentMessageCache()
                    }
                }
            }
            return instance!!
        }
    }

    override fun remove(key: String) {
        cache?.remove(key)
    }

    override fun clear() {
        cache?.evictAll()
    }

    override fun getMessage(key: String): RecentMessage? {
        // The log line does its own lookup, so each call performs two gets.
        LogUtils.d("cacheHelper", "key=${key} 找到的数据为 ${cache?.get(key)}")
        return cache?.get(key)
    }

    override fun putMessage(key: String, message: RecentMessage?) {
        cache?.put(key, message)
    }
}
