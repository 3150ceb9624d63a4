/*
 * Drives a chat screen that sends text, image and voice messages over WebSocketManager, shows them
 * in a MsgListAdapter and offers a panel of saved sentences. onCreate runs initView, initListener
 * and initData in that order: the view step wires the adapters and the stored keyboard height, the
 * listener step registers with EventBus and hooks every input, and the data step sends a read
 * receipt and makes the first presenter calls. Outgoing messages are built here as ChatBean, sent
 * on the socket, and marked SEND_GOING or SEND_SUCCEED by the boolean that sendChat returns; when
 * that result is false the presenter also gets the bean. Socket events arrive through EventBus on
 * the main thread and update message status, read marks and the connection hint. The stored
 * keyboard height and the keyboardVisible flag are shared by the sentence panel and the input
 * toggles to decide when to hide the keyboard, delay the panel or show it at once.
 */
package com.zennorel.business.im

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.imui.commons.ImageLoader
import cn.jiguang.imui.commons.models.IMessage.MessageStatus
import cn.jiguang.imui.commons.models.IMessage.MessageType
import cn.jiguang.imui.messages.MessageList
import cn.jiguang.imui.messages.MsgListAdapter
import cn.jiguang.imui.messages.VoiceViewHolder
import com.zennorel.business.R
import com.zennorel.business.api.model.CommonSentenceBean
import com.zennorel.business.api.model.sokcet.AckBean
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.api.model.sokcet.event.ChatBeanEvent
import com.zennorel.business.api.model.sokcet.event.ChatListEvent
import com.zennorel.business.api.model.sokcet.event.ChatReadEvent
import com.zennorel.business.api.model.sokcet.event.ImAskEvent
import com.zennorel.business.api.model.sokcet.event.SocketStateEvent
import com.zennorel.business.ext.openInBrowser
import com.zennorel.business.im.adapter.CommonSentenceAdapter
import com.zennorel.business.im.contract.ChatContract
import com.zennorel.business.im.model.ChatInfoBean
import com.zennorel.business.im.model.MessageBean
import com.zennorel.business.im.model.createImageMessage
import com.zennorel.business.im.model.toReceiveMessage
import com.zennorel.business.im.model.toTextMessage
import com.zennorel.business.im.widget.dialog.AddSentenceDialog
import com.zennorel.business.im.widget.dialog.PlayModeDialog
import com.zennorel.business.im.widget.record.manager.AudioRecordButton
import com.zennorel.business.manager.websocket.WebSocketManager
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.DropDownWarning
import com.zennorel.business.view.MaxHeightRecyclerView
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.alertDialogWithTitle
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.isVisible
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.core.ext.requestPermission
import com.zennorel.core.ext.clearText
import com.zennorel.core.ext.copyToClipboard
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.formatDateLabel
import com.zennorel.core.ext.formatTime12h
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.playAlertAndVibrate
import com.zennorel.core.ext.requestPermission
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.setTextWithCursor
import com.zennorel.core.util.SoftKeyBoardListener
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 通讯界面基础父类
 */
abstract class BaseChatActivity : BaseMvpActivity<ChatContract.View, ChatContract.Presenter>(),
        ChatContract.View, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, OnRefreshListener,
        View.OnClickListener {

    /**
     * Every view bound lazily at the end of the class must exist in this layout, including
     * root_layout used by the socket hint.
     */
    override fun getLayoutResource() = R.layout.activity_im

    /**
     * Subclasses that override this must call super, because it sets the adapters on both lists
     * before initListener attaches listeners to them.
     */
    @CallSuper
    protected open fun initView() {
        setWhiteStatus()
        setTitle(mChatInfoBean.title)
        toolbarSubtitle.text = mChatInfoBean.subtitle
        // The sentence panel is a vertical list with dividers, fed by the lazily built
        // CommonSentenceAdapter.
        sentenceList.setLinearLayoutWithDivider(this, true)
        sentenceList.adapter = mSentenceAdapter
        initMsgAdapter()
        // A height saved by an earlier keyboard appearance caps the panel now, so it can open at
        // keyboard size before the keyboard is ever shown in this session; the tag marks that the
        // cap is set, which onKeyboardShown checks to avoid doing it again.
        if (keyboardHeight != 0) {
            sentenceList.setMaxHeight(keyboardHeight)
            sentenceList.setTag(true)
        }
        // Only pull-down refresh is used; it loads older history through onRefresh.
        refreshView.setEnableLoadMore(false)

    }

    private fun initData() {
        // The empty string takes the place of a message uuid, unlike addMessage, which passes the
        // uuid of the message just received.
        WebSocketManager.instance.sendChatRead(mChatInfoBean.order_id, "", mChatInfoBean.driver_id)
        autoHideKeyBoard = false

        // Both calls go to the presenter with no result here; replies come back through the
        // ChatContract.View methods below, such as showCommonSentences and showHistoryMessages.
        mPresenter.loadCommonSentences()
        mPresenter.sendMediaMessage(mChatInfoBean.order_id, mChatInfoBean.driver_id)

        //set up play model
        when (SPUtils.getInstance().getInt("sp_play_mode", 1)) {
            // sp_play_mode defaults to 1, the speaker; a stored value other than 1 or 2 leaves the
            // AudioManager untouched.
            1 -> switchToSpeaker()
            2 -> switchToEarpiece()
        }
    }

    private fun initListener() {
        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // nothing until this runs.
        EventBus.getDefault().register(this)

        // The input bar's click only reports to the analytics helper through onClick.
        findViewById<View>(R.id.llt_input).setOnClickListener(this)

        refreshView.setOnRefreshListener(this)

        // throttleFirst drops repeat taps within 500 ms. isSelected is true in voice mode, so a
        // tap in voice mode passes true and switches to text; switchInput then clears isSelected,
        // and the next tap goes back to voice.
        RxView.clicks(ivInputType).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    // 如果已经选中，那么点击的时候，需要切换选中模式为false
                    switchInput(ivInputType.isSelected)
                }

        // Returning false leaves the event to the list, so scrolling and message taps still work
        // while a finger lift closes an open keyboard.
        messageList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (isKeyboardVisible()) {
                    KeyboardUtils.hideSoftInput(mEtContent)
                }
            }
            return@setOnTouchListener false
        }

        // Builds a text ChatBean (content type 1) with a fresh id, sends it, and adds the matching
        // MessageBean to the list through the presenter.
        ivText.setOnClickListener { view ->
            val inputText = mEtContent.text.toString().trim()
            //生成随机id
            val uuid = UUID.randomUUID().toString()
            // A UUID without its hyphens gives a 32-character hex id; the same id later matches
            // acks and read marks to this message.
            val id = uuid.replace("-", "")

            val chatBean = ChatBean(id, mChatInfoBean.order_id, mChatInfoBean.driver_id,
                    1, inputText)

            //判断连接,发送
            val conn = WebSocketManager.instance.sendChat(chatBean)

            // 显示到列表上
            val message: MessageBean = chatBean.toTextMessage(getChatType())

            // Status follows the boolean from sendChat: false gives SEND_GOING, true gives
            // SEND_SUCCEED.
            message.messageStatus = if (!conn)
                MessageStatus.SEND_GOING
            else
                MessageStatus.SEND_SUCCEED

            // When sendChat returns false the bean also goes to mPresenter.receiveMessage, the
            // same step used for voice, image and retried sends.
            if (!conn) {
                mPresenter.receiveMessage(chatBean)
            }

            message.setChatType(getChatType())
            message.setOrderId(mChatInfoBean.order_id)
            message.setContentType(1)
            mPresenter.sendMessage(message)
            // Clearing the field also fires the text listener, which swaps the send icon back to
            // the photo icon.
            mEtContent.clearText()

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // openLocalPics(1) asks for one picture; the pick comes back in accpetLocalPics.
        RxView.clicks(ivPhoto).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    openLocalPics(1)
                    KeyboardUtils.hideSoftInput(mEtContent)
                }

        // The recorder reports seconds and a file path; the voice message gets content type 3, a
        // fresh hyphen-free id and date and time labels taken from now.
        audioRecordButton.setAudioFinishRecorderListener { seconds, filePath ->
            val bean = MessageBean(MessageType.SEND_VOICE.ordinal)
            //生成随机id
            val uuid = UUID.randomUUID().toString()
            val id = uuid.replace("-", "")
            bean.mediaFilePath = filePath
            bean.setDuration(seconds)
            bean.uuid = id
            bean.setContentType(3)
            val now = Date()
            bean.setDateLabel(now.formatDateLabel())
            bean.setTimeText(now.formatTime12h())
            bean.setChatType(getChatType())
            bean.setOrderId(mChatInfoBean.order_id)
            // Only the local message is added here; the socket send for voice happens later in
            // showVoiceMessage, after the presenter reports a file link.
            mPresenter.sendMessage(bean)
        }

        // Returning false lets the EditText still take focus and open the keyboard, while any
        // pending delayed panel show is cancelled so the panel cannot pop up over the keyboard.
        mEtContent.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                cancelDelayDisposable()
                sentenceList.hide()
            }
            return@setOnTouchListener false
        }

        // Toggles the sentence panel. Closing it restores the icon and returns to text input with
        // the keyboard; opening it switches to text input without the keyboard.
        RxView.clicks(ivStatements)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (sentenceList.isVisible()) {
                        ivStatements.setImageResource(R.drawable.icon_sentence)
                        sentenceList.hide()
                        switchInput(true)
                    } else {
                        ivStatements.setImageResource(R.drawable.icon_sentence_input)
                        // If the keyboard is up it is hidden first, and the panel is shown through
                        // delayFunc(200); the Disposable is kept so a tap on the input can cancel
                        // the show.
                        if (isKeyboardVisible()) {
                            KeyboardUtils.hideSoftInput(this)
                            delayDisposable = delayFunc(200) {
                                sentenceList.show()
                            }

                        } else {
                            sentenceList.show()
                        }
                        // animate = false keeps switchInput from raising the keyboard that was
                        // just hidden.
                        switchInput(true, false)
                    }
                }

        // Runs once during setup: after delayFunc(300) the sentence panel opens by itself, using
        // the same keyboard check as the toggle.
        delayFunc(300) {
            if (!sentenceList.isVisible()) {
                if (isKeyboardVisible()) {
                    KeyboardUtils.hideSoftInput(this)
                    delayDisposable = delayFunc(200) {
                        sentenceList.show()
                    }
                } else {
                    sentenceList.show()
                }
                switchInput(true, false)
            }
        }

        // Any non-whitespace character swaps to the send icon, and an empty field swaps back to
        // the photo icon; text made only of spaces matches neither branch, so the icons stay as
        // they were.
        mEtContent.addAfterTextChangedListener {
            if (!it.isNullOrEmpty()) {
                it.toString().forEach { char ->
                    if (!char.isWhitespace()) {
                        ivText.show()
                        ivPhoto.hide()
                    }
                }
            } else {
                ivPhoto.show()
                ivText.hide()
            }
        }

        messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 滚动时 隐藏键盘和更多面板
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag closes both the keyboard and the sentence panel.
                    KeyboardUtils.hideSoftInput(mEtContent)
                    sentenceList.hide()
                }
            }
        })

        // Tapping a sentence puts its content into the input field with the cursor placed by
        // setTextWithCursor; the message is not sent.
        mSentenceAdapter.setOnItemClickListener { _, _, position ->
            mEtContent.setTextWithCursor(mSentenceAdapter.getItem(position)!!.content)
        }

        mSentenceAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                // The delete runs only after the user confirms; position is the one captured when
                // the delete icon was tapped.
                alertDialogWithTitle(R.string.dialog_content_delete_sentence, R.string.dialog_title_delete_sentence) {
                    positiveButtonRes(R.string.dialog_confirm_delete_sentence) {
                        mPresenter.deleteCommonSentence(mSentenceAdapter.getItem(position)!!.id)
                    }
                    negativeButtonRes(R.string.cancel)
                    show()
                }


            }
        }

        // The footer row opens the add-sentence dialog and closes the panel behind it.
        val addSentenceLayout = R.layout.view_add_sentence.inflateLayout(this)
        addSentenceLayout.setOnClickListener {
            mAddSentenceDialog.show()
            sentenceList.hide()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mSentenceAdapter.addFooterView(addSentenceLayout)

        // Long press on text copies it; voice opens the play-mode dialog; other types do nothing.
        mAdapter.setMsgLongClickListener { view, message ->
            when (message.type) {
                // A translation is appended on a new line only when it is non-empty and differs
                // from the text, so "hi" with translation "hola" copies "hi\nhola", while a
                // translation equal to the text copies "hi" once.
                MessageType.SEND_TEXT.ordinal, MessageType.RECEIVE_TEXT.ordinal -> {
                    val textToCopy = if (!TextUtils.isEmpty(message.tran_content)
                            && message.text != message.tran_content) {
                        StringBuffer().append(message.text).append("\n").append(message.tran_content).toString()
                    } else {
                        message.text
                    }
                    textToCopy.copyToClipboard()
                }
                MessageType.SEND_VOICE.ordinal, MessageType.RECEIVE_VOICE.ordinal -> {
                    // 如果是语音消息，长安时 弹出听筒/扬声器 的设置
                    mPlayModeDialog.show()
                }
            }
        }

        // Keyboard show and hide callbacks go to onKeyboardShown and onKeyboardHidden; released in
        // onDestroy.
        softKeyBoardListener = SoftKeyBoardListener.create(this, this)

        // Inserts at index 0 are where addToStart puts new messages, so the list scrolls smoothly
        // to index 0 to show them.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    messageList.layoutManager?.smoothScrollToPosition(messageList,
                            null, 0)
                }
            }
        })
    }

    /**
     * The three init steps run in this order; initData's presenter calls rely on the listeners and
     * adapters being in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_im, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        when (item.itemId) {
            // The phone item asks for confirmation, then dials mChatInfoBean.phone.
            R.id.menu_phone ->
                CommonDialog.showContentDialog(this, getString(R.string.dialog_call_phone_title),
                        getString(R.string.dialog_call_phone_content, mChatInfoBean.phone),
                        true) {
                    mChatInfoBean.phone.dialPhone(this@BaseChatActivity)
                }
        }


        // The return value is the one from super; the menu item is reported to analytics after
        // super returns.
        return super.onOptionsItemSelected(item).also {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        }
    }

    private var softKeyBoardListener: SoftKeyBoardListener? = null
    /**
     * Unregisters from EventBus as initListener registered, then passes the adapter to the
     * presenter under a key that joins order id and driver id as text, e.g. order "A12" and driver
     * 7 give "A127".
     */
    override fun onDestroy() {
        super.onDestroy()
        softKeyBoardListener?.release()
        EventBus.getDefault().unregister(this)
        mPresenter.bindAdapter(getChatType(), mChatInfoBean.order_id + mChatInfoBean.driver_id, mAdapter)
    }


    /**
     * An open sentence panel takes the back press; only a second press leaves the screen.
     */
    override fun onBackPressed() {
        //点击返回键的时候，优先关闭常用语面板
        if (sentenceList.isShown) {
            sentenceList.hide()
        } else {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any voice clip that is playing when the screen is no longer visible.
        mAdapter.pauseVoice()
    }

    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Pull-to-refresh passes the adapter's firstSeq to the presenter, which answers through
     * showMessagesAt or showUploadError; both end the refresh.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        mPresenter.sendImage(mChatInfoBean.order_id, mAdapter.firstSeq, mChatInfoBean.driver_id)
    }


    override fun getRefreshLayout(): RefreshLayout = refreshView

    override fun getMessageAdapter(): MsgListAdapter<MessageBean> = mAdapter

    /**
     * Closes the panel and records the first keyboard height seen. With no stored height, a first
     * show at 800 px saves 800, caps the panel at 800 and sets keyboardVisible. A later show at
     * 600 px differs from the stored 800, so the method returns early after hiding the panel and
     * leaves keyboardVisible unchanged.
     */
    override fun onKeyboardShown(keyBoardHeight: Int) {
        // keyboard shown: hide the sentence panel
        sentenceList.hide()
        ivStatements.setImageResource(R.drawable.icon_sentence)

        // only the recorded keyboard height counts once one is known
        if (keyboardHeight != 0 && keyboardHeight != keyBoardHeight) return

        keyboardVisible = true

        // Only a new height is saved to sp_keyboard_height, so later launches can size the panel
        // in initView.
        if (keyBoardHeight != keyboardHeight) {
            SPUtils.getInstance().put("sp_keyboard_height", keyBoardHeight)
            keyboardHeight = keyBoardHeight
        }

        // A null tag means initView found no stored height; the cap is set once here and the panel
        // is hidden again.
        if (sentenceList.getTag() == null) {
            sentenceList.setMaxHeight(keyboardHeight)
            sentenceList.setTag(true)
            sentenceList.hide()
        }

        // Scrolls to index 0 so new messages stay in sight above the keyboard.
        if (mAdapter.itemCount > 0) {
            mAdapter.getLayoutManager().scrollToPosition(0)
        }
    }

    override fun onKeyboardHidden(keyBoardHeight: Int) {
        // Only a hide reported with the recorded height clears the flag, matching the filter in
        // onKeyboardShown.
        if (keyboardHeight == keyBoardHeight) {
            keyboardVisible = false
        }
    }

    /**
     * Sends the uploaded file link as content type 2 under the message's own uuid, so the list
     * entry is updated instead of a new one being added.
     */
    override fun showTranslation(uuid: String, filelink: String) {
        val chatBean = ChatBean(uuid, mChatInfoBean.order_id, mChatInfoBean.driver_id,
                2, filelink)

        val conn = WebSocketManager.instance.sendChat(chatBean)

        // Status follows the sendChat result, the same way as for text messages.
        mAdapter.onMessageStatus(uuid, if (!conn)
            MessageStatus.SEND_GOING
        else
            MessageStatus.SEND_SUCCEED)

        if (!conn) {
            mPresenter.receiveMessage(chatBean)
        }
    }

    override fun showImageMessage(msg: String) {
    }


    /**
     * Same effect as onAskEvent: the adapter marks the uuid as sent and stores its seq.
     */
    override fun onAckReceived(bean: AckBean) {
        mAdapter.onMessageSendSuccess(bean.uuid, bean.seq)
    }

    override fun showMessage2(uuid: String) {
        mAdapter.onMessageStatus(uuid, MessageStatus.SEND_UPLOAD_FAIL)
    }

    /**
     * Asks for history again with the current firstSeq, the same call as onRefresh.
     */
    override fun showEmpty() {

        mPresenter.sendImage(mChatInfoBean.order_id, mAdapter.firstSeq, mChatInfoBean.driver_id)
    }

    override fun showChatMessage(bean: ChatBean) {
        mAdapter.onMessageSendFail(bean.uuid)
    }

    /**
     * Handles a received message: updates the adapter, sends a read receipt for its uuid and plays
     * the alert.
     */
    override fun addMessage(message: MessageBean) {
        mAdapter.notifyItemRangeInserted(message.seq)

        //发送已读给对方
        WebSocketManager.instance
                .sendChatRead(mChatInfoBean.order_id, message.uuid, mChatInfoBean.driver_id)

        // Received voice files go to the presenter only once storage permission is granted; if
        // denied, nothing more happens for that message here.
        if (message.type == MessageType.RECEIVE_VOICE.ordinal) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE.requestPermission(this) { granted ->
                if (granted) {
                    mPresenter.sendTextMessage(message.mediaFilePath, message.uuid)
                }
            }
        }
        playAlertAndVibrate()
    }

    override fun showToast(uuid: String) {
        mAdapter.onMessageStatus(uuid, MessageStatus.SEND_UPLOAD_FAIL)
    }

    /**
     * refreshView.finishRefresh(0) ends the refresh at once; older messages are appended at the
     * end of the adapter.
     */
    override fun showMessagesAt(messages: List<MessageBean>, position: Int) {
        refreshView.finishRefresh(0)
        mAdapter.addToEnd(messages)
    }

    /**
     * Replaces or merges the list contents through syncMessage on the adapter.
     */
    override fun showHistoryMessages(messages: List<MessageBean>) {
        mAdapter.syncMessage(messages)
    }

    override fun showNotice(uuid: String) {
        mAdapter.onMessageStatus(uuid, MessageStatus.RECEIVE_FAILED)
    }

    /**
     * @param uuid 消息id
     * @param duration 语音时长
     */
    override fun showVoiceMessage(uuid: String, filelink: String, duration: Long) {
        // Content type 3 carries the voice file link, and its length in content_len; toInt keeps
        // only the low 32 bits of the Long duration.
        val chatBean = ChatBean(uuid, mChatInfoBean.order_id, mChatInfoBean.driver_id, 3, filelink)
        chatBean.content_len = duration.toInt()
        val conn = WebSocketManager.instance.sendChat(chatBean)
        val messageStatus = if (!conn)
            MessageStatus.SEND_GOING
        else
            MessageStatus.SEND_SUCCEED

        if (!conn) {
            mPresenter.receiveMessage(chatBean)
        }
        // The status is set after the presenter call, using the same send result.
        mAdapter.onMessageStatus(uuid, messageStatus)

    }

    override fun showCommonSentences(sentences: List<CommonSentenceBean>) {
        mSentenceAdapter.setNewData(sentences)
    }


    /**
     * A new outgoing message is added at the start with scrolling; voice and image messages then
     * start their upload, the same calls handleMsgStatusClick makes to retry after
     * SEND_UPLOAD_FAIL.
     */
    override fun updateMessage2(message: MessageBean) {
        mAdapter.addToStart(message, true)
        //media  upload
        if (message.type == MessageType.SEND_VOICE.ordinal)
            mPresenter.setVoiceDuration(message, message.duration)
        else if (message.type == MessageType.SEND_IMAGE.ordinal) {
            mPresenter.resendMessage(message)
        }
    }

    /**
     * Only the refresh spinner is stopped; msg is not shown.
     */
    override fun showUploadError(msg: String) {
        refreshView.finishRefresh()
    }

    override fun clearInput() {
        // Only when the list already shows index 0 is it scrolled back there after the update, so
        // a user reading older messages is not moved.
        if (messageList.linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            delayFunc {
                messageList.linearLayoutManager.scrollToPosition(0)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun addCommonSentence(sentence: CommonSentenceBean) {
        // The new sentence goes to the top, the panel opens scrolled to it, and the dialog's
        // content field gets focus.
        mSentenceAdapter.addData(0, sentence)
        sentenceList.show()
        sentenceList.scrollToPosition(0)
        mAddSentenceDialog.focusContent()
    }

    override fun scrollToPosition2(commonSentenceId: Int) {
        mSentenceAdapter.removeById(commonSentenceId)
    }


    /**
     * Socket acks arriving through EventBus mark the message sent, like onAckReceived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskEvent(event: ImAskEvent) {
        mAdapter.onMessageSendSuccess(event.ackBean.uuid, event.ackBean.seq)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(event: ChatBeanEvent) {
        // A driver_id of 0 accepts every event; otherwise events for other drivers are ignored.
        if (mChatInfoBean.driver_id != 0 && mChatInfoBean.driver_id != event.chatBean.driver_id) {
            return
        }

        val message = event.chatBean.toReceiveMessage(getChatType())

        mPresenter.recallMessage(message)
    }

    /**
     * A batch of chats goes to the presenter, and a read receipt with an empty uuid is sent, as at
     * start-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatListEvent(event: ChatListEvent) {
        val chats = event.chatBeans

        mPresenter.onChatBeansReceived(chats)

        WebSocketManager.instance.sendChatRead(mChatInfoBean.order_id, "", mChatInfoBean.driver_id)

    }

    /**
     * Same driver filter as onChatEvent; the adapter marks the uuid as read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatReadEvent(event: ChatReadEvent) {
        if (mChatInfoBean.driver_id != 0 && mChatInfoBean.driver_id != event.readBean.driver_id) {
            return
        }
        mAdapter.onChatRead(event.readBean.uuid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketStateEvent(event: SocketStateEvent) {
        // Only states 2 to 4 change the hint; any other value is ignored.
        when (event.state) {
            // connected
            2 -> {
                mSocketHint.hide()

                // On connect, a sync request is sent from the adapter's lastSeq, unless lastSeq is
                // -1.
                if (mAdapter.lastSeq != -1) {
                    WebSocketManager.instance
                            .sendChatSync(mChatInfoBean.order_id, mChatInfoBean.driver_id, mAdapter.lastSeq)
                }
            }
            // connecting
            1 -> {
                // The text changes but the hint is not shown for this state.
                mSocketHint.setText(getString(R.string.socket_connecting_hint))
            }
            // connecting failed
            3 -> {
                mSocketHint.setText(getString(R.string.socket_connecting_fail_hint))
                mSocketHint.show()
            }
            // disconnected
            4 -> {
                mSocketHint.setText(getString(R.string.socket_disconnected_hint))
                mSocketHint.show()
            }
        }
    }

    /*接下来是封装出来的内部函数*/

    private fun initMsgAdapter() {

        mAdapter.apply {
            // Tapping a message's status icon retries or re-uploads through handleMsgStatusClick.
            setMsgStatusViewClickListener { message ->
                handleMsgStatusClick(message)
            }

            setOnMsgClickListener(object : MsgListAdapter.OnMsgClickListener<MessageBean> {
                override fun onMessageClick(view: View, message: MessageBean) {
                    // An image opens in the pager as a one-item list starting at index 0.
                    if (message.type == MessageType.RECEIVE_IMAGE.ordinal
                            || message.type == MessageType.SEND_IMAGE.ordinal) {
                        val url: MutableList<String> = mutableListOf(message.mediaFilePath)
                        ImagePagerActivity.start(this@BaseChatActivity, url, 0, view)
                    }
                }

                override fun onVoiceClick(
                        holder: VoiceViewHolder<MessageBean>,
                        message: MessageBean
                ) {
                    // Voice plays only after storage permission is granted.
                    Manifest.permission.WRITE_EXTERNAL_STORAGE.requestPermission(this@BaseChatActivity) { granted ->
                        if (granted) {
                            mPresenter.playVoice(holder, message)
                        }
                    }
                }

                override fun onUrlClick(url: String?) {
                    if (url == null)
                        return
                    // A link outside the listed hosts gets a dialog offering cancel or an external
                    // browser; a listed host opens inside WebViewActivity.
                    if (!isOwnDomain(url)) {
                        alertDialog {
                            setTitleRes(R.string.logout_dialog_title)
                            setMessage(resources.getString(R.string.not_under_control))
                            neutralButtonRes(R.string.common_cancel) {

                            }
                            positiveButtonRes(R.string.open_in_browser) {
                                url.openInBrowser(this@BaseChatActivity)
                            }
                            show()
                        }

                    } else {
                        WebViewActivity.start(this@BaseChatActivity, url)
                    }
                }
            })
        }


        // Attached after all listeners are set on the adapter.
        messageList.setAdapter(mAdapter)
    }

    /**
     * 获取聊天类型
     */
    open fun getChatType(): Int = 1

    /**
     * Exposes the order id read from the intent's chat_info extra.
     */
    fun getOrderId(): String = mChatInfoBean.order_id

    /**
     * Only the first picked Uri is used; an empty list sends nothing.
     */
    protected override fun accpetLocalPics(obtainResult: List<Uri>) {

        if (obtainResult.isNotEmpty()) {
            // The image message carries the chat type and driver id from createImageMessage and
            // gets the order id here before the presenter sends it.
            val message = obtainResult[0].createImageMessage(getChatType(), mChatInfoBean.driver_id)
            message.setOrderId(mChatInfoBean.order_id)
            mPresenter.sendMessage(message)
        }

    }

    /**
     * 0 means no keyboard height is known yet; read from preferences when the activity is created.
     */
    private var keyboardHeight = SPUtils.getInstance().getInt("sp_keyboard_height", 0)
    /**
     * Set only by onKeyboardShown and cleared only by a hide with the recorded height, so it can
     * stay false while a keyboard of another height is open.
     */
    private var keyboardVisible = false
    fun isKeyboardVisible() = keyboardVisible

    /**
     * Turns the speaker off and puts audio in MODE_IN_CALL, so voice plays through the earpiece.
     */
    fun switchToEarpiece() {
        mAudioManager.isSpeakerphoneOn = false
        mAudioManager.mode = AudioManager.MODE_IN_CALL
    }

    /**
     * The reverse of switchToEarpiece, in the opposite order: normal mode first, then the speaker
     * on.
     */
    fun switchToSpeaker() {
        mAudioManager.mode = AudioManager.MODE_NORMAL
        mAudioManager.isSpeakerphoneOn = true
    }

    /**
     * Modes 1 and 2 map to speaker and earpiece, the same values read from sp_play_mode in
     * initData.
     */
    val mPlayModeDialog by lazy {
        PlayModeDialog(this, object : PlayModeDialog.OnPlayModeSwitchListener {
            override fun onModeSwitched(mode: Int) {
                when (mode) {
                    1 -> switchToSpeaker()
                    2 -> switchToEarpiece()
                }
            }
        })
    }

    /**
     * The confirmed sentence text goes to mPresenter.deleteMessage.
     */
    val mAddSentenceDialog by lazy {
        AddSentenceDialog(this).apply {
            setConfirmListener(object : AddSentenceDialog.OnAddSentenceConfirm {
                override fun onConfirm(sentence: String) {
                    mPresenter.deleteMessage(sentence)
                }
            })
        }
    }

    /**
     * 是否展开输入框
     */
    fun switchInput(clickSentencePanel: Boolean, animate: Boolean = true) {
        // true means text input: the record button hides and the field shows, and the keyboard
        // opens only when animate is true and the panel is closed. false means voice input and
        // closes the field, keyboard and panel.
        if (clickSentencePanel) {
            audioRecordButton.hide()
            mEtContent.show()
            if (animate && !sentenceList.isVisible()) {
                KeyboardUtils.showSoftInput(mEtContent)
            }
        } else {
            audioRecordButton.show()
            mEtContent.hide()
            KeyboardUtils.hideSoftInput(mEtContent)
            sentenceList.hide()
        }
        // isSelected ends up true only in voice mode, which the ivInputType click uses to pick the
        // next mode.
        ivInputType.isSelected = !clickSentencePanel
    }

    //set up delay thread
    var delayDisposable: Disposable? = null

    /**
     * Disposes a pending delayed panel show and clears the field; a Disposable that is already
     * disposed is left in place.
     */
    fun cancelDelayDisposable() {
        delayDisposable?.run {
            if (!this.isDisposed) {
                delayDisposable?.dispose()
                delayDisposable = null
            }
        }
    }


    /**
     * Built on first use by initData's play-mode setup or the play-mode dialog.
     */
    val mAudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * The activity must be started with a ChatInfoBean under "chat_info"; without it the cast
     * throws on first use, which is in initView.
     */
    val mChatInfoBean by lazy {
        intent.getSerializableExtra("chat_info") as ChatInfoBean
    }

    /**
     * Images are drawn with an 8-unit corner radius converted to pixels; video covers and avatars
     * are left unloaded.
     */
    val imageLoader: ImageLoader = object : ImageLoader {
        override fun loadImage(imageView: ImageView, string: String) {
            string.loadImage(imageView, cornerRadius = 8.intDimenToPx())
        }

        override fun loadVideo(imageCover: ImageView, uri: String) {
            // do nothing
        }

        override fun loadAvatarImage(avatarImageView: ImageView, string: String) {
            // do nothing
        }
    }

    private fun isOwnDomain(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.toLowerCase() ?: return false
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host?.toLowerCase() ?: return false
        return listOf("brand-one.example", "brand-two.example").any { host == it || host.endsWith(".$it") }
    }

    /**
     * Failed sends rebuild a ChatBean from the message and send it again under the same uuid;
     * failed receives fetch a voice file again; failed uploads restart the upload; other statuses
     * do nothing.
     */
    private fun handleMsgStatusClick(message: MessageBean) {
        when (message.messageStatus) {
            MessageStatus.SEND_FAILED -> {
                val chatBean = ChatBean()
                // Text sends its text as type 1, images their file path as type 2, and any other
                // type its file path as type 3 with the duration.
                if (message.type == MessageType.SEND_TEXT.ordinal) {
                    chatBean.content = message.text
                    chatBean.content_type = 1
                } else if (message.type == MessageType.SEND_IMAGE.ordinal) {
                    chatBean.content = message.mediaFilePath
                    chatBean.content_type = 2
                } else {
                    chatBean.content = message.mediaFilePath
                    chatBean.content_type = 3
                    chatBean.content_len = message.duration.toInt()
                }
                chatBean.driver_id = mChatInfoBean.driver_id
                chatBean.order_id = mChatInfoBean.order_id
                chatBean.uuid = message.uuid

                // The same send rule as new messages: false gives SEND_GOING and hands the bean to
                // the presenter.
                val conn = WebSocketManager.instance.sendChat(chatBean)
                message.messageStatus = if (!conn)
                    MessageStatus.SEND_GOING
                else
                    MessageStatus.SEND_SUCCEED
                if (!conn) {
                    mPresenter.receiveMessage(chatBean)
                }
                mAdapter.updateMessage(message)

            }
            // Only received voice messages are retried, with the same presenter call as
            // addMessage.
            MessageStatus.RECEIVE_FAILED -> {
                if (message.type == MessageType.RECEIVE_VOICE.ordinal) {
                    mPresenter.sendTextMessage(message.mediaFilePath, message.uuid)
                }
            }
            MessageStatus.SEND_UPLOAD_FAIL -> {
                if (message.type == MessageType.SEND_IMAGE.ordinal) {
                    mPresenter.resendMessage(message)
                } else if (message.type == MessageType.SEND_VOICE.ordinal) {
                    mPresenter.setVoiceDuration(message, message.duration)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Built on first use with sender id "0" and the default holder config; imageLoader is already
     * set by then since it is initialized when the object is created.
     */
    val mAdapter by lazy {
        MsgListAdapter<MessageBean>("0", MsgListAdapter.HoldersConfig(), imageLoader)
    }
    val mSentenceAdapter by lazy { CommonSentenceAdapter() }

    /**
     * The warning banner attaches to root_layout and is built on first use by onSocketStateEvent.
     */
    val mSocketHint by lazy {
        DropDownWarning.Builder(UIUtil.getContext(), findViewById<View>(R.id.root_layout) as ViewGroup).apply {
            setIconRes(R.drawable.icon_network_warning)
            setTextSize(10.intDimenToPx())
            // 0x88000000 is black at about half opacity.
            setBackgroundColor(0x88000000.toInt())
            setTextColor(Color.WHITE)
            setInterpolator(AnticipateOvershootInterpolator())
        }.build()
    }

    //region UI 绑定
    val audioRecordButton: AudioRecordButton by lazy { findViewById<AudioRecordButton>(R.id.btn_record) }

    val mEtContent: EditText by lazy { findViewById<EditText>(R.id.et_content) }

    val ivStatements: ImageView by lazy { findViewById<ImageView>(R.id.iv_statements) }

    val messageList: MessageList by lazy { findViewById<MessageList>(R.id.message_list) }

    val toolbarSubtitle: TextView by lazy { findViewById<TextView>(R.id.toolbar_subtitle) }

    val ivText: ImageView by lazy { findViewById<ImageView>(R.id.iv_text) }

    val ivPhoto: ImageView by lazy { findViewById<ImageView>(R.id.iv_photo) }

    val sentenceList: MaxHeightRecyclerView by lazy { findViewById<MaxHeightRecyclerView>(R.id.rcv_sentence) }

    val ivInputType: ImageView by lazy { findViewById<ImageView>(R.id.iv_input_type) }

    val refreshView: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh_layout) }

    //endregion
}
