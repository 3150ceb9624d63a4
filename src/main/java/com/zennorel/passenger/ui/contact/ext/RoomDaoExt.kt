/*
 * Resolves a RecentMessage by order id in up to three steps: the in-memory RecentMessageCache
 * first, then the Room table, and, if allowed, the server, whose result is put in the cache and
 * inserted into the database. Each row read from the database gets its textSpannable built before
 * it is emitted.
 */
package com.zennorel.passenger.ui.contact.ext

import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.contact.dao.RecentMessageDao
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.contact.utils.RecentMessageCache
import com.zennorel.passenger.ui.contact.utils.RecentMessageHelper
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Single

fun RecentMessageDao.searchRecentMessageExt(orderId: String, groupId: Int?, fetchOnNotExist: Boolean)
    : Single<RecentMessage> {
    val memoryRecentMessage: RecentMessage?  =
        RecentMessageCache.getInstance().getMessage(orderId)
    return when {
        memoryRecentMessage != null -> {
            Single.just(memoryRecentMessage)
        }
        // Without fetchOnNotExist, a missing row reaches the subscriber as the Single's error.
        fetchOnNotExist.not() -> {
            this.searchRecentMessage(orderId).map {
                prepareRecentMessage(it)
                it
            }
        }
        else -> {
            this.searchRecentMessage(orderId).map {
                prepareRecentMessage(it)
                it
            }.onErrorReturn {
                return@onErrorReturn fetchRecentMessageFromNetwork(orderId, groupId, fetchOnNotExist, this, it)
            }
        }
    }
}

fun prepareRecentMessage(recentMessage: RecentMessage) {
    recentMessage.buildTextSpannable()
}

// Loads the message from the server when the local lookup failed and stores it in cache and database.
private fun fetchRecentMessageFromNetwork(
    orderId: String,
    groupId: Int?,
    fetchOnNotExist: Boolean,
    recentMessageDao: RecentMessageDao,
    t: Throwable
): RecentMessage? {
    // execute() blocks the thread the Single is subscribed on, so this chain must be subscribed
    // off the main thread.
    val data = ApiManager.awesomeService.getChat(orderId, groupId).execute().body()?.data
    LogUtils.d("helper", "更新 queueInfos =${data}")
    data?.let {
        it.buildTextSpannable()
        RecentMessageHelper.getInstance().putInCache(it)
        LogUtils.d("helper", "本地数据库查不到，是否更新到数据库：${fetchOnNotExist}" +
                ",  网络查的结果是=${data}")
        // Stores the fetched row so later lookups can find it in the database.
        recentMessageDao.insertRecentMessage(it)
    }
    return data
}
