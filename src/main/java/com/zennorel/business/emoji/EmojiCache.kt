/*
 * Process-wide holder for the emoji tag map. It is created lazily behind a double-checked lock in
 * getInstance and read by EmojiIcon.findByTag.
 */
package com.zennorel.business.emoji

import android.util.LruCache
import com.zennorel.core.AwesomeQlyApplication

class EmojiCache {
    private var cache : LruCache<String, LinkedHashMap<String, EmojiIcon>>? = LruCache(1024 * 1024)

    /**
     * Returns the map stored under key if there is one; otherwise it parses the emoji asset again
     * and returns that result without storing it.
     */
    fun getIcons(key: String): LinkedHashMap<String, EmojiIcon> {
        var value = cache?.get(key)
        if (value != null) return value
        value = EmojiIcon.parseEmojis(AwesomeQlyApplication.getInstance())
        return value
    }

    companion object {
        private var instance : EmojiCache? = null

        fun getInstance(): EmojiCache {
            if (instance == null) {
                synchronized(EmojiCache::class.java) {
                    if (instance == null) {
                        instance = EmojiCache()
                    }
                }
            }
            return instance!!
        }
    }
}
