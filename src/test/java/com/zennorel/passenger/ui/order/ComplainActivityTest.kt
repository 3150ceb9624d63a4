/*
 * Robolectric tests that follow a complaint through the real screens and into the stub server. One
 * test starts from a low rating of a paid trip. The other two open customer service's complaint
 * entry, which gives no order. Each step builds the next activity from the intent the previous
 * screen started. waitFor polls until the server's answer has reached the views. The assertions
 * check what the user sees (toast, finishing, result, label) and what the server stored.
 */
package com.zennorel.passenger.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.view.ratingbar.BaseRatingBar
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.order.OrderListTest.Companion.shownIds
import com.zennorel.passenger.ui.order.fragment.ComplainOrderListFragment
import com.zennorel.passenger.ui.welcome.SignInSteps.next
import com.zennorel.passenger.ui.welcome.SignInSteps.returnResult
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A low rating offers a complaint about the trip, which the server receives. */
@RunWith(RobolectricTestRunner::class)
class ComplainActivityTest : StubServerTestBase() {
    @Test
    fun complaintOfTheRatedTripIsSentAndTheServersAnswerShown() {
        // A fresh trip is marked paid, which is the state in which the order screen's rating entry
        // is tapped below.
        val trip = PaidTrip()
        trip.pay.markPaid(trip.orderId)
        val detail = trip.orderScreen()
        detail.findViewById<View>(R.id.tv_rating_comment).performClick()
        // The rating screen is started for a result, and Robolectric does not launch it itself, so
        // it is built from the recorded intent.
        val rateIntent = shadowOf(detail).nextStartedActivityForResult.intent
        val rating = Robolectric.buildActivity(EvaluateActivity::class.java, rateIntent).setup().get()
        // One star is the rating at which the complaint link is expected to be shown.
        rating.findViewById<BaseRatingBar>(R.id.rating_bar).rating = 1f
        val link = rating.findViewById<TextView>(R.id.tv_complaint)
        assertTrue(link.isShown)
        link.performClick()
        // The complaint screen is started for a result, so the rating screen is later handed that
        // result by hand.
        val started = shadowOf(rating).nextStartedActivityForResult
        assertEquals(ComplainActivity::class.java.name, started.intent.component?.className)

        val complain = Robolectric.buildActivity(ComplainActivity::class.java, started.intent).setup().get()
        // The expected time is read from the server's own order map, so the test does not format
        // dates itself.
        val ordered = trip.server.routes.filterIsInstance<OrderRoutes>().first().orders[trip.orderId]!!["display_create_time"]
        // takeIf turns a not-yet-matching time into null, and waitFor keeps polling until the
        // loaded order's time is shown.
        waitFor { complain.findViewById<TextView>(R.id.tv_order_time).text.toString().takeIf { it == ordered } }
        val text = complain.findViewById<EditText>(R.id.et_complaint)
        val send = complain.findViewById<View>(R.id.btn_sumit)
        // A four-letter text must leave Send disabled; the longer text set next is the one the
        // complaint is sent with.
        text.setText("Late")
        assertFalse(send.isEnabled)
        text.setText("The driver took a long detour")
        // A photo picked from the add-photo tile goes with the complaint.
        shadowOf(complain.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photos = complain.findViewById<RecyclerView>(R.id.recycler_view)
        // No view holders exist until the list is measured and laid out, so each pass measures it
        // at exactly 1080 px wide with free height, lays it out and retries until position 0 has a
        // holder.
        waitFor {
            photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            photos.layout(0, 0, 1080, photos.measuredHeight)
            photos.findViewHolderForAdapterPosition(0)?.itemView
        }!!.findViewById<View>(R.id.flt_upload_photos).performClick()
        // The photo picker is started for a result, possibly after the tap returns, so it is
        // polled for.
        val pick = waitFor { shadowOf(complain).nextStartedActivityForResult }!!
        // A four-byte file in the cache dir is the picked photo; only its bytes are compared
        // later.
        val photo = File(complain.cacheDir, "detour.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The picker's answer is fed back as RESULT_OK with the file's Uri as data.
        shadowOf(complain).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        send.performClick()

        assertEquals("Complaint received, we will reply within 24 hours", waitFor { toastText() })
        // single() also requires that the server recorded exactly one complaint for the order.
        val complaint = trip.pay.complaints(trip.orderId).single()
        assertEquals("The driver took a long detour", complaint.reason)
        // The complaint's pics value is the key of the server's stored upload, whose bytes must
        // equal the file's.
        assertArrayEquals(photo.readBytes(), trip.server.uploads[complaint.pics])
        assertTrue(complain.isFinishing)
        // The complaint screen's result is passed to the rating screen by hand, which then
        // relabels the link as complained.
        shadowOf(rating).receiveResult(started.intent, shadowOf(complain).resultCode, shadowOf(complain).resultIntent)
        assertEquals(rating.getString(R.string.common_complainted), link.text.toString())

        // Opened again from the order, the rating screen shows the complaint the server holds.
        val reopened = trip.orderScreen()
        // A new order screen and rating screen are built, so the label can only come from the
        // server's state, not from the earlier result.
        reopened.findViewById<View>(R.id.tv_rating_comment).performClick()
        val again = Robolectric.buildActivity(EvaluateActivity::class.java, shadowOf(reopened).nextStartedActivityForResult.intent).setup().get()
        assertEquals(again.getString(R.string.common_complainted), again.findViewById<TextView>(R.id.tv_complaint).text.toString())
    }

    /**
     * Sign-in data for the two customer-service tests.
     */
    private val user = StubServer.User("3501", "855", "35013501", "123456", "Dara")

    /** Customer service's "complaint" entry, which opens the complaint screen with no order given. */
    private fun complainFromCustomerService(): ComplainActivity {
        // A bare activity serves as the caller that CustomerServiceActivity.start needs.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CustomerServiceActivity.start(host)
        val service = next(host, CustomerServiceActivity::class.java)
        service.findViewById<View>(R.id.tv_complaint).performClick()
        return next(service, ComplainActivity::class.java)
    }

    /**
     * Looked up on each use, so it always reads the shared server's current order routes.
     */
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @Test
    fun aPastOrderChosenFromTheListIsComplainedAbout() {
        OrderListTest.signIn(user)
        val older = rides.orders[rideToTheEnd()]!!
        val newer = rides.orders[rideToTheEnd()]!!
        // A third ride, taken by a driver but not finished, must not be offered or preselected.
        rides.assignDriver(postRide().order_id)
        val complain = complainFromCustomerService()
        val time = complain.findViewById<TextView>(R.id.tv_order_time)
        // With no order given, the screen fills in the newest finished order once the server
        // answers.
        assertEquals(newer["display_create_time"], waitFor { time.text.toString().takeIf { it.isNotEmpty() } })

        // The order field opens the chooser of past orders.
        complain.findViewById<View>(R.id.tv_state).performClick()
        val pick = next(complain, ComplainOrderListActivity::class.java)
        val list = pick.supportFragmentManager.findFragmentById(R.id.complain_order_list_fragment) as ComplainOrderListFragment
        // The chooser lists finished orders newest first, so position 1 is the older one.
        assertEquals(listOf(newer, older).map { it["order_id"] }, waitFor { shownIds(list).takeIf { it.isNotEmpty() } })
        // Tapping position 1 picks the older order; the view argument is not needed.
        list.onItemClick(list.getAdapter(), null, 1)
        // The chooser's result is returned to the complaint screen, which then shows the older
        // order's time.
        returnResult(complain, pick)
        assertEquals(older["display_create_time"], time.text.toString())

        complain.findViewById<EditText>(R.id.et_complaint).setText("The driver was rude")
        complain.findViewById<View>(R.id.btn_sumit).performClick()
        assertEquals("Complaint received, we will reply within 24 hours", waitFor { toastText() })
        // The complaint is stored on the chosen order only; the newer one never gets an
        // is_complaint key.
        assertEquals(1, older["is_complaint"])
        assertEquals("The driver was rude", older["complaint"])
        assertEquals(null, newer["is_complaint"])
        assertTrue(complain.isFinishing)
        // The result carries the complained order's id back to the caller.
        assertEquals(older["order_id"], shadowOf(complain).resultIntent.getStringExtra("order_id"))
    }

    @Test
    fun withNoPastOrderTheComplaintIsRefused() {
        // The fresh order book leaves no past order, so the screen settles on
        // LoadDataLayout.EMPTY.
        OrderListTest.signIn(user)
        val complain = complainFromCustomerService()
        val state = complain.findViewById<LoadDataLayout>(R.id.load_data_layout)
        waitFor { state.status.takeIf { it == LoadDataLayout.EMPTY } }
        complain.findViewById<EditText>(R.id.et_complaint).setText("The driver was rude")
        complain.findViewById<View>(R.id.btn_sumit).performClick()
        // Text alone is not enough: without an order, sending shows the please-select message and
        // the screen stays open.
        assertEquals(complain.getString(R.string.please_select_complaint_order), waitFor { toastText() })
        assertFalse(complain.isFinishing)
    }
}
