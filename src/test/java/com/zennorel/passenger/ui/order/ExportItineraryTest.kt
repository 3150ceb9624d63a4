/*
 * Tests for exporting the itinerary of finished trips. Before each test, the user signs in,
 * earlier exports are cleared, two rides are driven to the end and one is left running. mailForm
 * follows the order list's menu into the export list, chooses both finished trips and opens the
 * mail form. Each test then submits an address and checks the screen and the export the stub
 * server recorded.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.order.OrderListTest.Companion.shownIds
import com.zennorel.passenger.ui.order.OrderListTest.Companion.signIn
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.order.fragment.ExportItineraryBottomListFragment
import com.zennorel.passenger.ui.order.fragment.ExportItineraryListFragment
import com.zennorel.passenger.ui.order.fragment.ExportItinerarySuccessFragment
import com.zennorel.stubserver.ListsRoutes
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** Finished trips are chosen from the list and their itinerary is mailed by the server. */
@RunWith(RobolectricTestRunner::class)
class ExportItineraryTest : StubServerTestBase() {
    /**
     * Sign-in data for this user's own order book.
     */
    private val user = StubServer.User("3201", "855", "32013201", "123456", "Sokha")
    private lateinit var routes: ListsRoutes
    private lateinit var trips: List<String>

    @Before
    fun reset() {
        routes = signIn(user)
        // Exports left by earlier tests are dropped, so single() and isEmpty() below see only this
        // test's request.
        routes.exports.clear()
        // trips holds the two finished ids oldest first; the list shows them newest first, hence
        // reversed().
        trips = listOf(rideToTheEnd(), rideToTheEnd())
        // A ride still running is not offered.
        StubServer.shared.routes.filterIsInstance<OrderRoutes>().first().assignDriver(postRide().order_id)
    }

    /** Opens the export from the order list's menu, chooses both finished trips and goes on to the mail form. */
    private fun mailForm(): ExportItineraryActivity {
        // A bare activity serves as the caller that AllOrderListActivity.start needs.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AllOrderListActivity.start(caller)
        val orders = Robolectric.buildActivity(AllOrderListActivity::class.java,
            shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        orders.onOptionsItemSelected(RoboMenuItem(R.id.menu_export_itinerary))
        val list = Robolectric.buildActivity(ExportItineraryListActivity::class.java,
            shadowOf(orders).nextStartedActivityForResult.intent).setup().get()
        val shown = list.supportFragmentManager.findFragmentById(R.id.export_itinerary_list_fragment) as ExportItineraryListFragment
        val bottom = list.supportFragmentManager.findFragmentById(R.id.export_itinerary_bottom_list_fragment) as ExportItineraryBottomListFragment
        // Only the two finished trips are listed, newest first; the running ride is left out.
        assertEquals(trips.reversed(), waitFor { shownIds(shown).takeIf { it.isNotEmpty() } })
        shown.onItemClick(shown.getAdapter(), null, 0)
        shown.onItemClick(shown.getAdapter(), null, 1)
        // The bottom bar joins the chosen ids with commas in tap order, e.g. newer then older
        // gives "newer,older".
        assertEquals(trips.reversed().joinToString(","), bottom.orderIdString)
        list.findViewById<TextView>(R.id.btn_next).performClick()
        // Next is a plain start, not one for a result, so the form's intent comes from
        // nextStartedActivity.
        val form = Robolectric.buildActivity(ExportItineraryActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        Thread.sleep(400)
        waitFor { true }
        return form
    }

    private fun submit(form: ExportItineraryActivity, mailbox: String) {
        form.findViewById<EditText>(R.id.et_email).setText(mailbox)
        form.findViewById<TextView>(R.id.btn_submit).performClick()
    }

    @Test
    fun chosenTripIsMailedAndTheSuccessPageShows() {
        val form = mailForm()
        submit(form, "sokha@example.com")
        // A successful export replaces the form's container with the success fragment.
        assertTrue(waitFor { form.supportFragmentManager.findFragmentById(R.id.fragment_container) as? ExportItinerarySuccessFragment } != null)
        // The server received exactly one export, for both trips in the order they were chosen.
        assertEquals(trips.reversed(), routes.exports.single().orderIds)
        assertEquals("sokha@example.com", routes.exports.single().mailbox)
    }

    /** The app only keeps Send disabled for a blank address; the server refuses a malformed one. */
    @Test
    fun blankMailboxCannotBeSentAndAMalformedOneIsRefused() {
        val form = mailForm()
        // Whitespace alone counts as blank, so Send stays disabled.
        form.findViewById<EditText>(R.id.et_email).setText("   ")
        assertEquals(false, form.findViewById<TextView>(R.id.btn_submit).isEnabled)
        submit(form, "sokha-at-example")
        // The toast's text is read from its view's message field, polling until a toast exists.
        val shown = waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        assertEquals("Please enter a valid email", shown)
        // A refused address leaves the server with no recorded export.
        assertTrue(routes.exports.isEmpty())
    }
}
