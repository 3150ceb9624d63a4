package com.zennorel.passenger.ui.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cn.jiguang.imui.commons.models.IMessage
import com.zennorel.business.im.BaseChatActivity
import com.zennorel.passenger.R
import com.zennorel.stubserver.ChatRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 12: the passenger chats with the driver of an order. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val chat get() = server.routes.filterIsInstance<ChatRoutes>().first()

    @Before
    fun signIn() {
        val user = StubServer.User("4001", "855", "11223344", "secret1", "Vanna")
        SignInSteps.signIn(user)
    }

    /** Opens the chat the way the order screens do. */
    private fun open(orderId: String): BaseChatActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatActivity.start(host, orderId, 77, "Driver Sam", "PP 2A-1234", "012345678")
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    private fun texts(a: BaseChatActivity) = a.mAdapter.messageList.map { it.text }

    @Test
    fun sentTextReachesTheServerAndTheDriversReplyShows() {
        val screen = open("chat-1")
        screen.findViewById<EditText>(R.id.et_content).setText("I am at the gate")
        screen.findViewById<View>(R.id.iv_text).performClick()

        val sent = waitFor { chat.messages("chat-1", 77).firstOrNull() }
        assertEquals("I am at the gate", sent?.content)
        assertEquals(1, sent?.type)
        // The server's acknowledgement numbers the message in the list.
        assertNotNull(waitFor { screen.mAdapter.messageList.firstOrNull { it.seq == 1 && it.messageStatus == IMessage.MessageStatus.SEND_SUCCEED } })

        chat.driverSays("chat-1", 77, "Coming in 2 minutes")
        val again = open("chat-1")
        // Pulling the list down loads the conversation from the server.
        again.refreshView.autoRefresh()
        assertEquals(listOf("Coming in 2 minutes", "I am at the gate"),
            waitFor { texts(again).takeIf { it.size == 2 } })
        assertEquals(IMessage.MessageType.RECEIVE_TEXT.ordinal, again.mAdapter.messageList[0].type)
    }

    @Test
    fun commonSentencesAreAddedPickedAndDeleted() {
        val screen = open("chat-2")
        val sentences = screen.mSentenceAdapter
        screen.mAddSentenceDialog.apply {
            getEditText().setText("  Please wait for me  ")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals("Please wait for me", waitFor { sentences.data.firstOrNull() }?.content)
        val row = waitFor { screen.sentenceList.findViewHolderForAdapterPosition(0) }!!.itemView
        row.performClick()
        assertEquals("Please wait for me", screen.findViewById<EditText>(R.id.et_content).text.toString())

        row.findViewById<View>(R.id.iv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(0, waitFor { sentences.data.size.takeIf { it == 0 } })
        // A sentence the server no longer has is refused, and the list keeps what it shows.
        screen.mPresenter.deleteCommonSentence(12345)
        assertEquals("This sentence does not exist", waitFor { toastText() })
    }
}
