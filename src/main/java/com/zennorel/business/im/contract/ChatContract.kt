/*
 * Declares both halves of the chat screen's presenter-view contract. The presenter binds the
 * message list adapter, loads history and saved common sentences, sends, resends, deletes and
 * recalls messages, and handles incoming chat beans and voice playback. The view renders messages,
 * translations, notices and errors, and hands back its refresh layout and message adapter. The
 * private constructor leaves the outer class only as a namespace for the two interfaces.
 */
package com.zennorel.business.im.contract

import cn.jiguang.imui.messages.MsgListAdapter
import cn.jiguang.imui.messages.VoiceViewHolder
import com.zennorel.business.api.model.CommonSentenceBean
import com.zennorel.business.api.model.sokcet.AckBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.im.model.MessageBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.scwang.smartrefresh.layout.api.RefreshLayout

class ChatContract private constructor() {

    /**
     * Typed to this contract's View through BaseMvpPresenter, so an implementation works against
     * ChatContract.View.
     */
    interface Presenter: BaseMvpPresenter<View> {
       fun bindAdapter(type: Int, key: String, adapter: MsgListAdapter<MessageBean>)
       fun loadHistory(key: String)
       fun loadCommonSentences()
       fun deleteCommonSentence(id: Int)
       fun playVoice(holder: VoiceViewHolder<MessageBean>, message: MessageBean)
       fun receiveMessage(chat: ChatBean)
       fun setVoiceDuration(message: MessageBean, duration: Long)
       fun sendMessage(message: MessageBean)
       fun resendMessage(message: MessageBean)
       fun deleteMessage(uuid: String)
       fun recallMessage(message: MessageBean)
       /**
        * draverId is nullable, so an image can be sent without one.
        */
       fun sendImage(path: String, type: Int, draverId: Int?)
       fun sendTextMessage(text: String, type: String)
       fun sendMediaMessage(filepath: String, type: Int)
       /**
        * Takes a whole batch of chat beans, unlike receiveMessage, which takes a single bean.
        */
       fun onChatBeansReceived(beans: List<ChatBean>)
    }

    interface View: BaseMvpView {
        fun showTranslation(uuid: String, content: String)
        fun showVoiceMessage(filepath: String, uuid: String, duration: Long)
        fun showImageMessage(filepath: String)
        fun clearInput()
        fun addCommonSentence(cs: CommonSentenceBean)
        fun addMessage(msg: MessageBean)
        fun showCommonSentences(groups: List<CommonSentenceBean>)
        fun getRefreshLayout(): RefreshLayout
        fun showHistoryMessages(messages: List<MessageBean>)
        fun showMessagesAt(beans: List<MessageBean>, index: Int)
        fun showChatMessage(chat: ChatBean)
        fun showToast(msg: String)
        fun showNotice(msg: String)
        fun showUploadError(msg: String)
        fun showMessage2(uuid: String)
        fun updateMessage2(msg: MessageBean)
        fun scrollToPosition2(index: Int)
        fun getMessageAdapter(): MsgListAdapter<MessageBean>
        fun showEmpty()
        /**
         * Hands an acknowledgement bean from the socket layer to the view.
         */
        fun onAckReceived(ack: AckBean)
    }
}
