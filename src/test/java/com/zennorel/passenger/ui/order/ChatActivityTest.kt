/*
 * Tests the passenger's chat with a driver against the stub's ChatRoutes and OrderRoutes. Most
 * tests open ChatActivity the way the order screens do, then check the messages the stub stored
 * against what the screen's adapter lists. The socket test instead builds a whole trip: a posted
 * ride with a driver, the order saved in OrderManager and SocketService running. It then tears all
 * of these down in finally. Tests run in name order so that the socket test runs first.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cn.jiguang.imui.commons.models.IMessage
import com.zennorel.business.im.BaseChatActivity
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.view.RedDotTextView
import com.zennorel.core.ext.formatTime12h
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager as PassengerApi
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.service.SocketService
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.R
import com.zennorel.stubserver.ChatRoutes
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The passenger chats with the driver of an order. */
@RunWith(RobolectricTestRunner::class)
// The socket test goes first, as in the other socket-using classes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ChatActivityTest : StubServerTestBase() {
    /**
     * A getter, so each use reads StubServer.shared anew.
     */
    private val server get() = StubServer.shared
    private val chat get() = server.routes.filterIsInstance<ChatRoutes>().first()
    private val rides get() = server.routes.filterIsInstance<OrderRoutes>().first()

    @Before
    fun signIn() {
        // User 4001 is signed in before each test; the socket test then signs in a different user.
        val user = StubServer.User("4001", "855", "11223344", "secret1", "Vanna")
        SignInSteps.signIn(user)
    }

    /** Opens the chat the way the order screens do. */
    private fun open(orderId: String): BaseChatActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 77 is also the key, together with the order id, under which the stub files this chat's
        // messages (see chat.messages("chat-1", 77)).
        ChatActivity.start(host, orderId, 77, "Driver Sam", "PP 2A-1234", "012345678")
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    /**
     * Texts in the adapter's order, which is newest first.
     */
    private fun texts(a: BaseChatActivity) = a.mAdapter.messageList.map { it.text }

    /**
     * In a trip (the socket open): the driver's message over the socket marks the trip screen's chat
     * button unread until the chat is opened, where it shows with its time; two texts and a common
     * sentence go out over the socket in order, and an empty input offers no send button.
     */
    @Test
    fun aTripsChatGoesOverTheSocket() {
        // A user of its own, so that the sentence added here is not in the other tests' lists.
        val user = StubServer.User("4005", "855", "55667788", "secret5", "Dara")
        // Signs in with a session the stub created for this user.
        SignInSteps.signIn(user, server.session(user))
        // Clears the stub's orders, so the ride posted next is the only one.
        rides.orders.clear()
        // Puts a sentence on the server, so the sentence list has a row to pick later.
        ApiManager.commonService.addCommonSentence("I have a big bag").blockingFirst()
        val id = postRide().order_id
        // The ride needs a driver before the trip screen and the chat apply to it.
        rides.assignDriver(id)
        val order = PassengerApi.awesomeService.getOrderDetail(id).blockingFirst().data!!
        // Stores the order in OrderManager; finally clears it again.
        OrderManager.instance.saveOrder(order)
        val socket = Robolectric.buildService(SocketService::class.java).create()
        // Every screen built here is collected so that finally can destroy it even when an
        // assertion fails.
        val screens = mutableListOf<ActivityController<*>>()
        try {
            // Waits for the stub to see the socket open, so the driver's message is not sent
            // before the connection exists.
            assertNotNull(waitFor { rides.socketOpen.takeIf { it } })
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            InquiryActivity.startWithOrder(host, order)
            val trip = Robolectric.buildActivity(InquiryActivity::class.java, shadowOf(host).nextStartedActivity).also { screens += it }.setup().get()
            val unread = trip.findViewById<RedDotTextView>(R.id.tv_message_count)

            // The driver speaks from id 501, the key this chat's messages are filed under.
            val said = chat.driverSays(id, 501, "I am at the entrance")
            assertEquals(1, waitFor { unread.count.takeIf { it == 1 } })
            trip.findViewById<View>(R.id.rlt_send_message).performClick()
            // Opening the chat resets the unread count at once.
            assertEquals(0, unread.count)
            val screen = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(trip).nextStartedActivity).also { screens += it }.setup().get()
            val received = waitFor { screen.mAdapter.messageList.firstOrNull { it.uuid == said.uuid } }!!
            assertEquals(IMessage.MessageType.RECEIVE_TEXT.ordinal, received.type)
            // The stub's timestamp is in seconds and Date takes milliseconds; the row shows the
            // 12-hour time.
            assertEquals(Date(said.timestamp * 1000).formatTime12h(), received.timeString)

            val input = screen.findViewById<EditText>(R.id.et_content)
            // Each text is typed and then sent with iv_text, one after the other.
            listOf("I see you", "Blue shirt").forEach {
                input.setText(it)
                screen.findViewById<View>(R.id.iv_text).performClick()
            }
            waitFor { screen.mSentenceAdapter.data.takeIf { it.isNotEmpty() } }
            // Clicking the first sentence row fills the input, and the next click sends it.
            waitFor { screen.sentenceList.findViewHolderForAdapterPosition(0) }!!.itemView.performClick()
            screen.findViewById<View>(R.id.iv_text).performClick()
            val sent = listOf("I see you", "Blue shirt", "I have a big bag")
            // The stub keeps all four messages in the order they were sent.
            assertEquals(listOf("I am at the entrance") + sent,
                waitFor { chat.messages(id, 501).map { it.content }.takeIf { it.size == 4 } })
            // The list shows the newest first.
            val shown = sent.reversed() + "I am at the entrance"
            // If the list never matches, the last read is compared, so the failure shows what the
            // screen holds.
            assertEquals(shown, waitFor { texts(screen).takeIf { it == shown } } ?: texts(screen))

            // Whitespace-only input counts as empty and hides the send button.
            input.setText("   ")
            assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_text).visibility)
        } finally {
            // Screens are destroyed before the socket service, and the saved order is cleared
            // last.
            screens.forEach { it.destroy() }
            socket.destroy()
            OrderManager.instance.clearOrder()
        }
    }

    @Test
    fun sentTextReachesTheServerAndTheDriversReplyShows() {
        val screen = open("chat-1")
        screen.findViewById<EditText>(R.id.et_content).setText("I am at the gate")
        screen.findViewById<View>(R.id.iv_text).performClick()

        val sent = waitFor { chat.messages("chat-1", 77).firstOrNull() }
        assertEquals("I am at the gate", sent?.content)
        // A plain text message is stored with type 1.
        assertEquals(1, sent?.type)
        // The server's acknowledgement numbers the message in the list.
        assertNotNull(waitFor { screen.mAdapter.messageList.firstOrNull { it.seq == 1 && it.messageStatus == IMessage.MessageStatus.SEND_SUCCEED } })

        chat.driverSays("chat-1", 77, "Coming in 2 minutes")
        // A new screen starts without the messages the first one held.
        val again = open("chat-1")
        // Pulling the list down loads the conversation from the server.
        again.refreshView.autoRefresh()
        assertEquals(listOf("Coming in 2 minutes", "I am at the gate"),
            waitFor { texts(again).takeIf { it.size == 2 } })
        // The driver's reply comes first and is marked as received.
        assertEquals(IMessage.MessageType.RECEIVE_TEXT.ordinal, again.mAdapter.messageList[0].type)
    }

    @Test
    fun commonSentencesAreAddedPickedAndDeleted() {
        val screen = open("chat-2")
        val sentences = screen.mSentenceAdapter
        screen.mAddSentenceDialog.apply {
            // The surrounding spaces are trimmed before the sentence is saved.
            getEditText().setText("  Please wait for me  ")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals("Please wait for me", waitFor { sentences.data.firstOrNull() }?.content)
        val row = waitFor { screen.sentenceList.findViewHolderForAdapterPosition(0) }!!.itemView
        // Clicking a row copies the sentence into the input rather than sending it.
        row.performClick()
        assertEquals("Please wait for me", screen.findViewById<EditText>(R.id.et_content).text.toString())

        row.findViewById<View>(R.id.iv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(0, waitFor { sentences.data.size.takeIf { it == 0 } })
        // A sentence the server no longer has is refused, and the list keeps what it shows.
        screen.mPresenter.deleteCommonSentence(12345)
        // The server's refusal reaches the user as a toast with the server's text.
        assertEquals("This sentence does not exist", waitFor { toastText() })
    }
}
