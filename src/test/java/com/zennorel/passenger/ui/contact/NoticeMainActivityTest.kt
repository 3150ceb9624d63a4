/*
 * Opens the message centre on each of its three tabs and checks broadcasts, system notices and
 * driver chats that the test first puts on the stub server. open() starts the centre from a bare
 * host activity at the wanted tab index. row() searches every RecyclerView under the window for a
 * first row that holds a given view, because each tab's list uses its own row layout. Each check
 * follows a tap to the screen it starts, then back to the server, where the item must be recorded
 * as read. Sign-in runs before each test and closeAll after it.
 */
package com.zennorel.passenger.ui.contact

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.BroadDetailActivity
import com.zennorel.stubserver.NoticeRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The message centre lists the server's broadcasts and notices. */
@RunWith(RobolectricTestRunner::class)
class NoticeMainActivityTest : StubServerTestBase() {
    private val server get() = StubServer.shared
    private val notices get() = server.routes.filterIsInstance<NoticeRoutes>().first()
    /**
     * One fixed user for every test; its uid keys the chats, the notices and the read state below.
     */
    private val user = StubServer.User("5001", "855", "55667788", "secret1", "Chenda")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    /** A screen left open would ask the server on in the next test, before its sign-in. */
    @After
    fun close() = SignInSteps.closeAll()

    /**
     * Tab 0 holds broadcasts, tab 1 system notices and tab 2 driver chats, as the tests below use
     * them.
     */
    private fun open(tab: Int): Activity {
        val host = SignInSteps.open(Activity::class.java)
        NoticeMainActivity.start(host, tab)
        // Builds the centre from the intent that start() fired from the host.
        return SignInSteps.open(NoticeMainActivity::class.java, shadowOf(host).nextStartedActivity)
    }

    /** The first row of the pages' list whose rows hold the view [with]. */
    private fun row(screen: Activity, with: Int): View? =
        lists(screen.window.decorView).firstNotNullOfOrNull {
            // Only adapter position 0 is looked at, and a list counts only if that row holds
            // [with]; if no list has such a row the result is null and callers' waitFor keeps
            // trying.
            it.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { v -> v.findViewById<View>(with) != null }
        }

    /**
     * Depth-first walk of the view tree that collects each RecyclerView without looking inside it;
     * a plain view yields an empty list.
     */
    private fun lists(v: View): List<RecyclerView> =
        if (v is RecyclerView) listOf(v) else (v as? android.view.ViewGroup)?.let { g ->
            (0 until g.childCount).flatMap { lists(g.getChildAt(it)) }
        } ?: emptyList()

    @Test
    fun broadcastListOpensTheDetail() {
        // An older broadcast is added first, so the check below shows that the newer one sits at
        // the top.
        notices.broadcast("Old news", "old", "Earlier text")
        val b = notices.broadcast("Rainy season fares", "Fares change", "From June fares are lower at night.")
        val screen = open(0)
        val first = waitFor { row(screen, R.id.clt_item_main) }!!
        assertEquals("Rainy season fares", first.findViewById<TextView>(R.id.tv_title).text.toString())
        // view_read is the unread marker, which shows on a broadcast that has not been opened.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.view_read).visibility)

        first.findViewById<View>(R.id.clt_item_main).performClick()
        val next = waitFor { shadowOf(screen).nextStartedActivity }!!
        assertEquals(BroadDetailActivity::class.java.name, next.component?.className)
        val detail = SignInSteps.open(BroadDetailActivity::class.java, next)
        assertEquals("From June fares are lower at night.",
            waitFor { detail.findViewById<TextView>(R.id.tv_content).text.toString().takeIf { it.isNotEmpty() } })
        // Opening the detail must mark this broadcast read for the user on the server; waitFor
        // allows for the request to land.
        assertTrue(waitFor { notices.isBroadcastRead(user.uid, b.id).takeIf { it } } == true)
    }

    @Test
    fun driverChatsAreListedAndOpenTheChat() {
        val chat = server.routes.filterIsInstance<com.zennorel.stubserver.ChatRoutes>().first()
        // A driver message addressed to this user; the driver's name is what the row must show as
        // its title.
        chat.driverSays("notice-chat-1", 88, "I have arrived", user.uid, "Driver Vuthy", "099888777")
        val screen = open(2)
        // The row is taken only once its title has text, because the row can be bound before the
        // chat's data arrives.
        val row = waitFor { row(screen, R.id.item_view)?.takeIf { it.findViewById<TextView>(R.id.tv_title)?.text?.isNotEmpty() == true } }!!
        assertEquals("Driver Vuthy", row.findViewById<TextView>(R.id.tv_title).text.toString())
        row.findViewById<View>(R.id.item_view).performClick()
        val next = waitFor { shadowOf(screen).nextStartedActivity }!!
        assertEquals(com.zennorel.passenger.ui.order.ChatActivity::class.java.name, next.component?.className)
    }

    @Test
    fun systemNoticeShowsUnreadAndOpeningItReadsIt() {
        // action = "wallet" decides where opening the notice leads; the tap below must start
        // MyWalletActivity.
        val n = notices.notify(user.uid, "Your wallet was topped up", action = "wallet")
        val screen = open(1)
        val row = waitFor { row(screen, R.id.rlt_message_item)?.takeIf { it.findViewById<TextView>(R.id.tv_message).text.isNotEmpty() } }!!
        assertEquals("Your wallet was topped up", row.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.view_read).visibility)

        row.findViewById<View>(R.id.rlt_message_item).performClick()
        assertEquals(com.zennorel.passenger.ui.home.MyWalletActivity::class.java.name,
            waitFor { shadowOf(screen).nextStartedActivity }?.component?.className)
        // The server's copy of this notice must turn read after the tap.
        assertTrue(waitFor { notices.notices(user.uid).first { it.id == n.id }.read.takeIf { it } } == true)
        // The same row's unread marker must go from visible to hidden; waitFor retries until it
        // does.
        assertTrue(waitFor { row(screen, R.id.rlt_message_item)?.findViewById<View>(R.id.view_read)?.takeIf { it.visibility != View.VISIBLE } } != null)
    }
}
