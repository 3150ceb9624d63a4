package com.zennorel.passenger.ui.contact.utils

import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.common.database.AwesomeDataBase
import com.zennorel.passenger.ui.contact.dao.RecentMessageDao
import com.zennorel.passenger.ui.contact.ext.buildTextSpannable
import com.zennorel.passenger.ui.contact.ext.searchRecentMessageExt
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the chat sessions (one per order) in the database and the memory cache, and tells the
 * registered lists about changes on the main thread.
 */
class RecentMessageHelper private constructor() {

    /** Changes of the stored sessions; all calls arrive on the main thread. */
    interface OnChangeListener {
        fun onUnreadTotalChanged(unreadCount: Int)
        fun onRecentCached(recentMessage: RecentMessage)
        fun onRecentChanged(recentMessage: RecentMessage)
        fun onMessageNext(recentMessage: RecentMessage)
        fun onDraftChanged(recentMessage: RecentMessage)
        fun onMessageRead(recentMessage: RecentMessage, msg_id: String)
    }

    private val listeners = mutableListOf<OnChangeListener>()

    private val dao: RecentMessageDao
        get() = AwesomeDataBase.getInstance(UIUtil.getContext()).recentMessageDao()

    fun addListener(listener: OnChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: OnChangeListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners(block: (OnChangeListener) -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect {
            listeners.toList().forEach(block)
        }
    }

    /** Sums the unread counts of all stored sessions and reports the total. */
    fun refreshUnreadTotal() {
        dao.getAllRecentMessages()
            .subscribeOn(Schedulers.io())
            .subscribe({ list ->
                val total = list.sumOf { it.unread_msg_count }
                notifyListeners { it.onUnreadTotalChanged(total) }
            }, { it.printStackTrace() })
    }

    fun putInCache(recentMessage: RecentMessage) {
        RecentMessageCache.getInstance().putMessage(recentMessage.order_id, recentMessage)
        notifyListeners { it.onRecentCached(recentMessage) }
    }

    /**
     * Replaces the stored sessions with [list] (newest first); runs on the caller's thread, which
     * must not be the main one.
     */
    fun replaceAll(list: List<RecentMessage>): List<RecentMessage> {
        val sorted = list.sorted()
        dao.deleteAll()
        RecentMessageCache.getInstance().clear()
        sorted.forEach {
            it.buildTextSpannable()
            dao.insertRecentMessage(it)
            RecentMessageCache.getInstance().putMessage(it.order_id, it)
        }
        return sorted
    }

    /** Drops the session of this order from the database and the cache. */
    fun remove(orderId: String) {
        dao.searchRecentMessageExt(orderId, null, false)
            .map {
                dao.deleteRecentMessage(it)
                RecentMessageCache.getInstance().remove(orderId)
                it
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ message ->
                notifyListeners { it.onRecentChanged(message) }
                refreshUnreadTotal()
            }, { it.printStackTrace() })
    }

    /**
     * Marks every stored session up to [seq] as read; runs on the caller's thread and returns how
     * many sessions changed.
     */
    fun clearUnreadUpTo(seq: Int): Int {
        var changed = 0
        dao.getAllRecentMessages().blockingGet()
            .filter { it.seq <= seq && it.unread_msg_count > 0 }
            .forEach {
                it.hadReaded()
                it.buildTextSpannable()
                dao.updateRecentMessage(it)
                RecentMessageCache.getInstance().putMessage(it.order_id, it)
                changed++
            }
        return changed
    }

    /** The chat of this order was opened: its unread count goes to 0. */
    fun clearUnreadCount(orderId: String, driverId: Int) {
        update(orderId, driverId) { markAsRead(it) }
            .subscribe({ message ->
                notifyListeners { it.onRecentCached(message) }
                refreshUnreadTotal()
            }, { it.printStackTrace() })
    }

    /** Keeps what was typed but not sent as the session's draft ("" clears it). */
    fun updateDraftText(orderId: String, driverId: Int, text: String) {
        update(orderId, driverId) { setDraftText(text, it) }
            .subscribe({ message ->
                notifyListeners { it.onDraftChanged(message) }
            }, { it.printStackTrace() })
    }

    private fun update(orderId: String, driverId: Int, change: (RecentMessage) -> Unit): Single<RecentMessage> =
        dao.searchRecentMessageExt(orderId, driverId, true)
            .map {
                change(it)
                it.buildTextSpannable()
                dao.updateRecentMessage(it)
                RecentMessageCache.getInstance().putMessage(orderId, it)
                it
            }
            .subscribeOn(Schedulers.io())

    companion object {
        @JvmStatic
        fun markAsRead(recentMessage: RecentMessage) {
            recentMessage.hadReaded()
        }

        @JvmStatic
        fun setDraftText(text: String, recentMessage: RecentMessage) {
            recentMessage.draft_text = text
        }

        private val sInstance: RecentMessageHelper by lazy { RecentMessageHelper() }

        fun getInstance(): RecentMessageHelper = sInstance
    }
}
