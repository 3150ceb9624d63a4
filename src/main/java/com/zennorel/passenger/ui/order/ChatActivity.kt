/*
 * Opens the chat with a driver about one order, built on the shared chat base screen with a
 * ChatImpl presenter and chat details passed in the Intent. On create it registers for order
 * status changes, clears the conversation's unread count and loads history; on destroy it
 * unregisters and stores the trimmed input as a draft. Each batch of messages shown also sends a
 * read event for this driver and order.
 */
package com.zennorel.passenger.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.event.ReadMsgEvent
import com.zennorel.business.im.BaseChatActivity
import com.zennorel.business.im.contract.ChatContract
import com.zennorel.business.im.model.ChatInfoBean
import com.zennorel.business.im.model.MessageBean
import com.zennorel.business.im.widget.record.util.Constant
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.contact.utils.RecentMessageHelper
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.impl.ChatImpl

class ChatActivity : BaseChatActivity() {

    override var mPresenter: ChatContract.Presenter = ChatImpl()


    /**
     * The read event is sent after the base class displays the messages, once per call, so every
     * batch shown sends another event.
     */
    override fun showMessagesAt(messages: List<MessageBean>, position: Int) {
        super.showMessagesAt(messages, position)
        mChatInfoBean.let {
            ReadMsgEvent.send(it.driver_id, it.order_id)
        }
    }


    companion object {
        fun start(
            context: Context,
            order_id: String,
            driverId: Int,
            title: String,
            subtitle: String,
            phone: String
        ) {
            val intent = Intent(context, ChatActivity::class.java)
            val chatInfoBean =
                ChatInfoBean(order_id, driverId, title, subtitle, phone)
            intent.putExtra("chat_info", chatInfoBean)
            context.startActivity(intent)
        }
    }


    private val orderHolder = object : OrderManager.OrderHolder {
        override fun onOrderStatusChanged(order: OrderInfoBean) {
            // A change of the order's status or flow status ends the chat, so the screen never
            // stays open against a different order state.
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The folder name is set on a shared constant holder, so the value stays in place for any
        // later chat screen as well.
        Constant.FilePath.folderName = "passenger/"
        OrderManager.instance.addOrderHolder(orderHolder)
        //清除当前会话的未读数
        RecentMessageHelper.getInstance().clearUnreadCount(mChatInfoBean.order_id,mChatInfoBean.driver_id)
        mPresenter.loadHistory( mChatInfoBean.order_id)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the holder stops later status changes from calling finish on a screen that is
        // already destroyed.
        OrderManager.instance.removeOrderHolder(orderHolder)
        // Input made only of whitespace is saved as an empty draft.
        val trim = mEtContent.text.toString().trim()
        RecentMessageHelper.getInstance().updateDraftText(mChatInfoBean.order_id,mChatInfoBean.driver_id,trim)

    }
}
