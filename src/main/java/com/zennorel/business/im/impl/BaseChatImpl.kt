/*
 * Presenter for a chat screen. It turns server chat records into MessageBean items, pushes them
 * into the view and asks the translate API for any received text that has no translation.
 * Subclasses supply every network request through the abstract request methods and the current
 * user id. Live messages travel through two Flowables built at construction: sendMessage and
 * recallMessage push into them through the stored emitters, and each stream drops messages whose
 * uuid is already in the adapter. Voice playback first tries a local file path and only downloads
 * the audio when no local path is found.
 */
package com.zennorel.business.im.impl

import android.text.TextUtils
import android.util.Log
import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.MsgListAdapter
import cn.jiguang.imui.messages.VoiceViewHolder
import com.zennorel.business.R
import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.CommonSentenceBean
import com.zennorel.business.api.model.IdBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.base.RxSimpleThrowable
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.im.contract.ChatContract
import com.zennorel.business.im.event.SendMessageEvent
import com.zennorel.business.im.model.MessageBean
import com.zennorel.business.im.model.VoiceBean
import com.zennorel.business.im.model.toMessage
import com.zennorel.business.im.widget.record.util.FileUtils
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.core.ext.extractFileName
import com.zennorel.core.ext.saveResponseToFile
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.io.File

/**
 * Everything below builds on the abstract request methods and getCurrentUserId, so a subclass
 * decides which endpoints are hit and whose messages count as sent.
 */
abstract class BaseChatImpl : BaseMvpBridgePresenterImpl<ChatContract.View>(),
    ChatContract.Presenter {

    companion object {

    }

    /**
     * Used only by sendImage, which passes an already adjusted seq id and reverses the converted
     * list before showing it.
     */
    abstract fun requestChatHistory(order_id: String, maxSeqId: Int, limit: Int?): Observable<ResultBean<BaseListBean<ChatBean>>>

    abstract fun requestUploadPhoto(filepath: String): Observable<ResultBean<UploadBean>>

    /**
     * Passed to toMessage for every converted ChatBean. It is also the instance key for
     * MessagesCache in sendMediaMessage.
     */
    abstract fun getCurrentUserId(): Int

    abstract fun requestUploadRecord(filepath: String): Observable<ResultBean<UploadBean>>

    /**
     * Both sendTextMessage and fetchVoiceFile save this body into the record folder under the file
     * name extracted from the URL.
     */
    abstract fun requestFileBody(url: String): Observable<ResponseBody>

    /**
     * Set only when the Flowable in subscribeIncoming is subscribed; while it is null,
     * recallMessage drops its message.
     */
    private var incomingEmitter: FlowableEmitter<MessageBean>? = null

    fun setIncomingEmitter(emitter: FlowableEmitter<MessageBean>?) {
        this.incomingEmitter = emitter
    }

    /**
     * Set only when the Flowable in subscribeOutgoing is subscribed; while it is null, sendMessage
     * drops its message.
     */
    private var outgoingEmitter: FlowableEmitter<MessageBean>? = null

    fun setOutgoingEmitter(emitter: FlowableEmitter<MessageBean>?) {
        this.outgoingEmitter = emitter
    }

    override fun loadHistory(orderId: String) {
    }

    /**
     * A non-success response shows the server msg through showImageMessage, and request errors go
     * to the same view call through handleHttpError.
     */
    override fun loadCommonSentences() {
        requestCommonSentences()
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(
                onNext = { resp ->
                    if (resp.isSuccess()) {
                        mView?.showCommonSentences(resp.data)
                    } else {
                        mView?.showImageMessage(resp.msg)
                    }
                }, onError = { it.handleHttpError(result = { mView?.showImageMessage(it.message) }) })
    }

    abstract fun requestCommonSentences(): Observable<ResultBean<MutableList<CommonSentenceBean>>>

    abstract fun requestDeleteCommonSentence(id: Int): Observable<ResultBean<Any>>

    /**
     * Converts the records with the current user id, reverses them and shows them with
     * scrollToLatest true. Failures reach an empty error handler and are ignored.
     */
    override fun onChatBeansReceived(chatlist: List<ChatBean>) {
        addSubscription(
            Observable.just(chatlist)
                .map { chatList ->
                    val beans = mutableListOf<MessageBean>()
                    chatList.forEach { chatBean ->
                        beans.add(chatBean.toMessage(getCurrentUserId()))
                    }
                    // Reverses in place, so records [a, b, c] are shown as [c, b, a].
                    beans.reverse()
                    beans
                }
                .compose(applyNetworkSchedulers())
                .subscribe({ beans ->
                    tranChatList(beans, true)
                }, {
                })
        )
    }

    /**
     * Shows the beans first, then runs a second chain that gathers the uuids of received text with
     * no translation. That chain makes one translate request and copies the results back into
     * these same MessageBean objects before calling clearInput. With noNeedError true, showEmpty
     * is also called after the beans are shown.
     */
    private fun tranChatList(beans: List<MessageBean>, scrollToLatest: Boolean, noNeedError: Boolean = false) {
        if (scrollToLatest) {
            mView?.showHistoryMessages(beans)
        } else {
            mView?.showMessagesAt(beans, 0)
        }
        if (noNeedError) {
            mView?.showEmpty()
        }
        //获取未翻译的文本
        addSubscription(
            Observable.just(beans)
                .map {
                    // Example: beans u1 (received, untranslated), u2 (sent), u3 (received,
                    // untranslated) give "u1,u3". A comma follows a uuid only when that bean is
                    // not the last one in beans.
                    var untranslated = StringBuilder()
                    beans.forEachIndexed { index, it ->
                        if (it.type == IMessage.MessageType.RECEIVE_TEXT.ordinal) {
                            if (TextUtils.isEmpty(it.tran_content)) {
                                untranslated.append(it.uuid)
                                if (index != beans.size - 1) {
                                    untranslated.append(",")
                                }
                            }
                        }
                    }
                    untranslated.toString()
                }
                .flatMap {
                    // An empty id string ends the chain with a "no_need_tran" error, which lands
                    // in the error handler and only logs, so no translate request is made.
                    if (it.isEmpty()) {
                        Observable.error(RxSimpleThrowable.create("no_need_tran"))
                    } else {
                        Observable.just(it)
                    }
                }
                .flatMap {
                    ApiManager.commonService.translate(it)
                }.map { result ->
                    beans.forEach {
                        result.data.forEach { item ->
                            if (it.uuid == item.uuid) {
                                it.tran_content = item.tran_content
                            }
                        }
                    }
                    result.data
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.clearInput()
                }, {
                    it.handleHttpError(result = {
                        LogUtils.d("ImTran", "tran error ${it.message}")
                    })
                })
        )
    }

    /**
     * The filter has side effects. For a uuid not yet in the adapter it adds the message to the
     * start of the list and, for untranslated received text, starts translate. Only those new
     * messages reach addMessage, and a repeated uuid is dropped silently.
     */
    fun subscribeIncoming() {
        addSubscription(
            Flowable.create<MessageBean>({
                setIncomingEmitter(it)
            }, BackpressureStrategy.BUFFER).filter {
                //过滤已在列表中的消息，新消息加入列表并翻译
                val exists = mView?.getMessageAdapter()?.messageList?.any { item ->
                    item.uuid == it.uuid
                } ?: false
                // If mView or its adapter is null, exists is false, so the message is treated as
                // new.
                if (!exists) {
                    mView?.getMessageAdapter()?.addItemToStart(it)
                    if (it.type == IMessage.MessageType.RECEIVE_TEXT.ordinal && TextUtils.isEmpty(it.tran_content)) {
                        translate(it)
                    }
                }
                !exists
            }
                .compose(applyNetworkSchedulersF())
                .subscribe({
                    mView?.addMessage(it)
                }, {
                })
        )
    }

    /**
     * Drops messages whose uuid is already in the adapter list. Each new one is logged, posted as
     * a SendMessageEvent and passed to updateMessage2.
     */
    fun subscribeOutgoing() {
        addSubscription(
            Flowable.create<MessageBean>({
                setOutgoingEmitter(it)
            }, BackpressureStrategy.BUFFER).filter {
                //过滤已在列表中的消息
                val exists = mView?.getMessageAdapter()?.messageList?.any { item ->
                    item.uuid == it.uuid
                } ?: false
                !exists
            }
                .compose(applyNetworkSchedulersF())
                .subscribe({
                    LogUtils.d("ImChat", "send message:$it")
                    SendMessageEvent.post(it)
                    mView?.updateMessage2(it)
                }, {
                })
        )
    }

    /**
     * Requests a translation for one uuid. Only the last returned entry is used, and only when its
     * tran_content differs from its content. For example, content "hi" with tran_content "hi" is
     * filtered out, so neither the message nor clearInput is touched.
     */
    open fun translate(message: MessageBean) {
        ApiManager.commonService.translate(message.uuid)
            .filter {
                var status = false
                if (it.data.isNotEmpty()) {
                    val lastBean = it.data.last()
                    if (lastBean.content != lastBean.tran_content) {
                        status = true
                    }
                }
                status
            }
            .map {
                it.data.last().run {
                    message.tran_content = tran_content
                }
                message
            }
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(onNext = {
                mView?.clearInput()
            }, onError = {
                it.handleHttpError(result = { Log.d("ImTran", "tran error ${it.message}") })
            })
    }

    /**
     * Posts the chat fields as a string map. On success the response data goes to onAckReceived,
     * and on a request error the chat is shown through showChatMessage.
     */
    override fun receiveMessage(chat: ChatBean) {
        ApiManager.commonService.sendChatMessage(linkedMapOf<String, String>().apply {
            this["uuid"] = chat.uuid
            this["order_id"] = chat.order_id
            this["driver_id"] = chat.driver_id.toString()
            // Assigning an existing key again in a LinkedHashMap keeps its first position, so the
            // map holds six entries.
            this["uuid"] = chat.uuid
            this["content_type"] = chat.content_type.toString()
            this["content_len"] = chat.content_len.toString()
            this["content"] = chat.content
        })
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(
                onNext = {
                    mView?.onAckReceived(it.data)
                },
                onError = {
                    it.handleHttpError(result = {
                        mView?.showChatMessage(chat)
                    })
                }
            )
    }

    /**
     * Downloads the body at url and saves it into the record folder. showNotice(uuid) is called
     * when the save returns false or the request fails; a successful save updates nothing in the
     * view.
     */
    override fun sendTextMessage(url: String, uuid: String) {
        addSubscription(
            requestFileBody(url)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    val apkFileName = extractFileName(url)
                    val recordFolder = FileUtils.getRecordFolder(UIUtil.getContext())
                    if (!it.saveResponseToFile(File(recordFolder, apkFileName))) {
                        mView?.showNotice(uuid)
                    }
                }, {
                    it.handleHttpError(result = { mView?.showNotice(uuid) })
                })
        )
    }

    /**
     * Feeds the incoming stream, so the message goes through the same duplicate filter, insertion
     * and translation as live messages.
     */
    override fun recallMessage(message: MessageBean) {
        incomingEmitter?.onNext(message)
    }

    /**
     * Feeds the outgoing stream, where an already-listed uuid is dropped before the
     * SendMessageEvent is posted.
     */
    override fun sendMessage(message: MessageBean) {
        outgoingEmitter?.onNext(message)
    }

    /**
     * The cache key is the string concatenation of order_id and chatMaxSeqId; for example, "A12"
     * and 5 give "A125". When the cache is empty, only the refresh indicator is stopped.
     */
    override fun sendMediaMessage(order_id: String, chatMaxSeqId: Int) {
        //加载本地已缓存的消息
        val beans = MessagesCache.getInstance(getCurrentUserId()).getMessages(order_id + chatMaxSeqId)
        if (beans != null && beans.isNotEmpty()) {
            tranChatList(beans, true, noNeedError = true)
        } else {
            mView?.getRefreshLayout()?.finishRefresh()
        }
    }

    /**
     * loading is shown before the request and unloading runs on every path. On success the view
     * gets scrollToPosition2 with the deleted sentence id.
     */
    override fun deleteCommonSentence(sentenceId: Int) {
        mView?.loading(R.string.hint_del_common_sentence)
        addSubscription(
            requestDeleteCommonSentence(sentenceId)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (it.isSuccess()) {
                        mView?.scrollToPosition2(sentenceId)
                    } else {
                        mView?.showMessage(it.msg)
                    }
                    mView?.unloading()
                }, {
                    it.handleHttpError(result = {
                        mView?.showError(it.message)
                    })
                    mView?.unloading()
                })
        )
    }

    abstract fun requestAddCommonSentence(content: String): Observable<ResultBean<IdBean>>

    /**
     * Despite the name, this adds a common sentence. On success a CommonSentenceBean is built
     * locally from the given text and the server-assigned id.
     */
    override fun deleteMessage(sentence: String) {
        mView?.loading(R.string.hint_add_common_sentence)
        addSubscription(
            requestAddCommonSentence(sentence)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (it.isSuccess()) {
                        CommonSentenceBean().run {
                            content = sentence
                            id = it.data.id
                            mView?.addCommonSentence(this)
                        }
                    } else {
                        mView?.showMessage(it.msg)
                    }
                    mView?.unloading()
                }, {
                    it.handleHttpError(result = {
                        mView?.showError(it.message)
                    })
                    mView?.unloading()
                })
        )
    }

    /**
     * Loads an older page of history. For maxSeqId 1 an empty list is inserted at 0 and no request
     * is made. 0 is sent unchanged and any other value is lowered by one, so 10 requests from 9.
     */
    override fun sendImage(order_id: String, maxSeqId: Int, limit: Int?) {
        if (maxSeqId == 1) {
            mView?.showMessagesAt(ArrayList(), 0)
            return
        }
        val seqId = if (maxSeqId == 0) {
            maxSeqId
        } else {
            maxSeqId - 1
        }
        requestChatHistory(order_id, seqId, limit)
            .map {
                val beans = mutableListOf<MessageBean>()
                // On a non-success response the list stays empty, but the wrapper below still
                // copies code, msg and next_page from the response.
                if (it.isSuccess()) {
                    it.data.data.forEach {
                        beans.add(it.toMessage(getCurrentUserId()))
                    }
                    beans.reverse()
                }
                // Rewraps the page so the item type is MessageBean while code, msg and next_page
                // are kept.
                ResultBean<BaseListBean<MessageBean>>().run {
                    data = BaseListBean<MessageBean>().apply {
                        this.data = beans
                        this.next_page = it.data.next_page
                    }
                    msg = it.msg
                    code = it.code
                    this
                }
            }
            .compose(applyComputeSchedulers())
            .bridgeSubscribe(
                onNext = {
                    tranChatList(it.data.data, false)
                },
                onError = { e ->
                    e.handleHttpError(
                        result = {
                            mView?.showUploadError(it.message)
                        })
                }
            )
    }

    /**
     * Uploads the file at mediaFilePath. On success the view gets the uuid and the returned
     * filelink through showTranslation; on error showToast(uuid) is called.
     */
    override fun resendMessage(messageBean: MessageBean) {
        requestUploadPhoto(messageBean.mediaFilePath)
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(
                onNext = {
                    mView?.showTranslation(messageBean.uuid, it.data.filelink)
                },
                onError = {
                    it.handleHttpError(result = {
                        mView?.showToast(messageBean.uuid)
                    })
                }
            )
    }

    /**
     * Saves a snapshot of the adapter's current messageList into the cache instance for seqId
     * under key. No scheduler is applied here, and errors are ignored.
     */
    override fun bindAdapter(
        seqId: Int,
        key: String,
        adapter: MsgListAdapter<MessageBean>
    ) {
        Observable.just(seqId)
            .map {
                MessagesCache.getInstance(seqId).putMessages(key, adapter.messageList)
                it
            }
            .subscribe({
            }, {
            })
    }

    /**
     * A path that does not start with "http" is passed through unchanged. A URL is mapped to a
     * file in the record folder named after the URL's file name. An empty result gives an empty
     * Observable, so concat in playVoice moves on to the download.
     */
    fun loadVoice(url: String): Observable<VoiceBean> {
        return Observable.just(url)
            .flatMap {
                val recordBean = VoiceBean()

                var mediaFilePath = it
                if (mediaFilePath.startsWith("http")) {
                    mediaFilePath =
                            FileUtils.getRecordFilePath(UIUtil.getContext(), extractFileName(mediaFilePath))
                    if (TextUtils.isEmpty(mediaFilePath)) {
                        return@flatMap Observable.empty<VoiceBean>()
                    }
                }
                recordBean.path = mediaFilePath
                Observable.just(recordBean)
            }
    }

    fun fetchVoiceFile(url: String): Observable<VoiceBean> {
        // Downloads on every subscription; playVoice subscribes to it only after loadVoice
        // completes without emitting.
        return requestFileBody(url).flatMap {
            val recordBean = VoiceBean()
            val apkFileName = extractFileName(url)
            val recordFolder = FileUtils.getRecordFolder(UIUtil.getContext())
            val file = File(recordFolder, apkFileName)
            // On a failed save the bean is still emitted with a null path, which playVoice
            // reports as a playback failure.
            if (it.saveResponseToFile(file)) {
                recordBean.path = file.absolutePath
            }
            Observable.just(recordBean)
        }
    }

    override fun playVoice(
        holder: VoiceViewHolder<MessageBean>,
        message: MessageBean
    ) {
        // A null or empty path is rejected before any stream is built, so the "" fallbacks below
        // are never used for playback.
        if (TextUtils.isEmpty(message.mediaFilePath)) {
            mView?.showError(R.string.play_voice_fail)
            return
        }
        addSubscription(
            Observable.concat(loadVoice(message.mediaFilePath ?: ""), fetchVoiceFile(message.mediaFilePath ?: ""))
                .compose(applyComputeSchedulers())
                .firstElement()
                .subscribe({
                    // A null path comes from a failed save in fetchVoiceFile. A found path is
                    // written back into the message, so later plays start from it.
                    if (it.path != null) {
                        message.mediaFilePath = it.path
                        holder.playVoice(message)
                    } else {
                        mView?.showError(R.string.play_voice_fail)
                    }
                }, {
                    it.handleHttpError(result = { mView?.showError(R.string.play_voice_fail) })
                })
        )
    }

    /**
     * Uploads the recorded file at mediaFilePath. The message status becomes SEND_UPLOAD_SUCCESS
     * or SEND_UPLOAD_FAIL to match the outcome, and only success passes the filelink and duration
     * to the view.
     */
    override fun setVoiceDuration(messageBean: MessageBean, duration: Long) {
        requestUploadRecord(messageBean.mediaFilePath)
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe(
                onNext = {
                    messageBean.messageStatus = IMessage.MessageStatus.SEND_UPLOAD_SUCCESS
                    mView?.showVoiceMessage(messageBean.uuid, it.data.filelink, duration)
                },
                onError = {
                    it.handleHttpError(result = {
                        messageBean.messageStatus = IMessage.MessageStatus.SEND_UPLOAD_FAIL
                        mView?.showMessage2(messageBean.uuid)
                    })
                }
            )
    }

    /**
     * Kotlin runs property initializers and init blocks in source order. This block must stay
     * below both emitter fields; otherwise their null initializers would run after it and could
     * wipe emitters set during subscription.
     */
    init {
        subscribeIncoming()
        subscribeOutgoing()
    }
}
