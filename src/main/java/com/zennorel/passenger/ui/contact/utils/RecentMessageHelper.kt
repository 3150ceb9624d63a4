package com.zennorel.passenger.ui.contact.utils

import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.common.database.AwesomeDataBase
import com.zennorel.passenger.ui.contact.ext.buildTextSpannable
import com.zennorel.passenger.ui.contact.ext.searchRecentMessageExt
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the recent chat sessions (one RecentMessage per order) in step across the memory cache,
 * the Room table and the registered list screens. Database work runs on the io scheduler and
 * listeners are called on the main thread; a session that exists neither locally nor on the
 * server is left alone.
 */
class RecentMessageHelper private constructor() {

    interface OnChangeListener {
        fun onUnreadTotalChanged(unreadCount: Int)
        fun onRecentCached(recentMessage: RecentMessage)
        fun onRecentChanged(recentMessage: RecentMessage)
        fun onMessageNext(recentMessage: RecentMessage)
        fun onDraftChanged(recentMessage: RecentMessage)
        fun onMessageRead(recentMessage: RecentMessage, msg_id: String)
    }

    private val listeners = mutableListOf<OnChangeListener>()

    private val dao get() = AwesomeDataBase.getInstance(UIUtil.getContext()).recentMessageDao()

    fun addListener(listener: OnChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: OnChangeListener) {
        listeners.remove(listener)
    }

    /** Stores the session in the memory cache under its order id and tells the listeners. */
    fun putInCache(recentMessage: RecentMessage) {
        RecentMessageCache.getInstance().putMessage(recentMessage.order_id, recentMessage)
        runOnMain { listeners.toList().forEach { it.onRecentCached(recentMessage) } }
    }

    /** Sums the unread counts of all stored sessions and reports the total. */
    fun refreshUnreadTotal() {
        dao.getAllRecentMessages()
            .map { list -> list.sumOf { it.unread_msg_count } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ total -> listeners.toList().forEach { it.onUnreadTotalChanged(total) } }, {})
    }

    /** Marks the session of this order and driver as read and refreshes the unread total. */
    fun clearUnreadCount(orderId: String, driverId: Int) {
        update(orderId, driverId) {
            it.unread_msg_count = 0
            it.is_read = 1
        }.subscribe({ message ->
            listeners.toList().forEach { it.onRecentChanged(message) }
            refreshUnreadTotal()
        }, {})
    }

    /** Saves the text left in the input box as the session's draft (empty text clears it). */
    fun updateDraftText(orderId: String, driverId: Int, text: String) {
        update(orderId, driverId) {
            it.draft_text = text
        }.subscribe({ message ->
            listeners.toList().forEach { it.onDraftChanged(message) }
        }, {})
    }

    private fun update(orderId: String, driverId: Int, change: (RecentMessage) -> Unit): Single<RecentMessage> {
        val dao = dao
        return dao.searchRecentMessageExt(orderId, driverId, false)
            .map {
                change(it)
                it.buildTextSpannable()
                dao.updateRecentMessage(it)
                RecentMessageCache.getInstance().putMessage(orderId, it)
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun runOnMain(action: () -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect(action)
    }

    companion object {
        private val instance by lazy { RecentMessageHelper() }

        fun getInstance(): RecentMessageHelper = instance
    }
}
