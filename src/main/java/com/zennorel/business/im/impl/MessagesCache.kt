/*
 * Keeps per-chat message lists in one shared LRU store, keyed by a chat's order_id joined with its
 * driver_id. The single instance registers itself with the default EventBus when it is built, so
 * read receipts update cached messages on the main thread. addChatMessage turns an incoming chat
 * bean into a received message. It ignores repeated uuids, keeps each list ordered from highest
 * seq to lowest and posts a ChatBeanEvent for each new message. putMessages replaces a whole list.
 */
package com.zennorel.business.im.impl

import android.text.TextUtils
import androidx.collection.LruCache
import cn.jiguang.imui.commons.models.IMessage
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.event.ChatBeanEvent
import com.zennorel.business.api.model.sokcet.event.ChatReadEvent
import com.zennorel.business.im.model.MessageBean
import com.zennorel.business.im.model.toReceiveMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessagesCache constructor(private val capacity: Int) {

    companion object {

        private var instance: MessagesCache? = null

        /**
         * Uses double-checked creation. capacity only counts on the first call; later calls return
         * the existing instance whatever they pass.
         */
        fun getInstance(capacity: Int): MessagesCache {
            if (instance == null) {
                synchronized(MessagesCache::class.java) {
                    if (instance == null) {
                        instance = MessagesCache(capacity)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * LruCache's default size is one per entry, so this holds up to 1048576 lists before it evicts
     * the least recently used one.
     */
    private var cache: LruCache<String, List<MessageBean>> =
        LruCache(1024 * 1024)

    fun getMessages(key: String): List<MessageBean>? {
        return cache[key]
    }

    fun addChatMessage(event: ChatBean) {
       var messages: MutableList<MessageBean>? = cache[event.order_id + event.driver_id] as MutableList<MessageBean>?
       if (messages == null) {
           messages = mutableListOf<MessageBean>()
           // The new list is stored at once, so messages added below are already reachable through
           // the cache.
           putMessages(event.order_id + event.driver_id, messages)
       }
        var exists = false
        messages.forEach {
            if (it.uuid == event.uuid) {
                exists = true
            }
        }
        if (!exists) {
            // capacity is passed as the bizId of the converted message.
            val message = event.toReceiveMessage(capacity)
            // Insert before the first message with a lower seq, otherwise at the tail
            var inserted = false
            var index = 0
            if (messages.isNotEmpty()) {
                for (msg in messages) {
                    // Example: with seqs [9, 5, 2], a new seq of 6 is inserted at index 1, giving
                    // [9, 6, 5, 2].
                    if (message.seq > msg.seq) {
                        messages.add(index, message)
                        inserted = true
                        break
                    }
                    index++
                }
            }
            // Reached when the list is empty or every existing seq is equal or higher; the message
            // then goes at the tail.
            if (!inserted) {
                messages.add(message)
            }
            // Posted only for messages that were not already cached.
            ChatBeanEvent.post(event)
        }
    }

    fun putMessages(key: String, messages: List<MessageBean>?) {
        if (messages != null) {
            messages.forEach {
                // Any send still marked as going when a list is stored is switched to failed in
                // place.
                if (it.messageStatus == IMessage.MessageStatus.SEND_GOING) {
                    it.setMessageStatus(IMessage.MessageStatus.SEND_FAILED)
                }
            }
            cache.remove(key)
            cache.put(key, messages)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReaded(event: ChatReadEvent) {
        val read = event.readBean
        val messages = cache[read.order_id + read.driver_id]
        messages?.forEach {
            // An empty uuid marks every message in that chat as read; otherwise only the matching
            // message is marked.
            if (TextUtils.isEmpty(read.uuid) || it.uuid == read.uuid) {
                it.isRead = true
            }
        }
    }
}
