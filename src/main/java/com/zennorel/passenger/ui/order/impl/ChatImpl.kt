/*
 * Provides the network calls the base chat logic needs: photo and voice uploads to the user's
 * upload URL, paged chat history, listing, adding and deleting common sentences, and fetching a
 * raw file body. Each method only builds and returns an Observable, so the caller does the
 * subscribing and chooses the threads.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.CommonSentenceBean
import com.zennorel.business.api.model.IdBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.ext.uploadPics
import com.zennorel.business.ext.uploadVoice
import com.zennorel.business.im.impl.BaseChatImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.UserManeger
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * @description 聊天中各种请求
 */
class ChatImpl : BaseChatImpl() {
    override fun requestUploadPhoto(path: String): Observable<ResultBean<UploadBean>> {
        // The upload target comes from UserManeger.instanceLazy on every call, not from a copy
        // stored here.
        return path.uploadPics(UserManeger.instanceLazy.uploadUrl)
    }


    override fun requestUploadRecord(path: String): Observable<ResultBean<UploadBean>> {
        return path.uploadVoice(UserManeger.instanceLazy.uploadUrl)
    }

    /**
     * The history request is sent as a map of strings. For example, maxSeq 40 with driverId null
     * sends order_id and max_seq "40", and no driver_id key.
     */
    override fun requestChatHistory(order_id: String,
                                    maxSeq: Int,
                                    driverId: Int?
    ): Observable<ResultBean<BaseListBean<ChatBean>>> {
        return HashMap<String,String>().apply {
            put("order_id", order_id)
            put("max_seq", maxSeq.toString())
            if (null != driverId)
                put("driver_id", driverId.toString())
        }.run {
            ApiManager.commonService.getChatLogs(this)
        }
    }


    override fun loadHistory(orderId: String) {
    }
    override fun requestCommonSentences(): Observable<ResultBean<MutableList<CommonSentenceBean>>> {
        return ApiManager.commonService.getCommonSentences()
    }

    override fun requestAddCommonSentence(sentence: String): Observable<ResultBean<IdBean>> {
        return ApiManager.commonService.addCommonSentence(sentence)
    }
    override fun requestFileBody(url: String): Observable<ResponseBody> {
        return ApiManager.commonService.fetchUrl(url)
    }
    override fun requestDeleteCommonSentence(id: Int):Observable<ResultBean<Any>> {
        return ApiManager.commonService.deleteCommonSentence(id)
    }
    /**
     * The current user id is the constant 1 in every case, and nothing is read from the logged-in
     * user.
     */
    override fun getCurrentUserId(): Int {
        return 1
    }
}
