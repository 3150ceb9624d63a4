/*
 * Covers the feedback and lost-item screens reached from customer service, and the hotline list
 * shown there, under Robolectric against the shared stub server. Every test starts signed in as
 * the user created below. service() builds the customer service screen from the intent its own
 * start call produced. open() clicks one of that screen's entries and builds whichever activity
 * the click started. After submit() types and sends, each test checks the toast and then the
 * FeedbackRoutes reports. Those reports are filtered by uid because the server is shared with
 * other tests.
 */
package com.zennorel.passenger.ui.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.stubserver.FeedbackRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Feedback and lost items are sent from the customer service screen. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : StubServerTestBase() {
    /**
     * A getter, so each use reads StubServer.shared as it is at that moment rather than when the
     * test object was made.
     */
    private val server get() = StubServer.shared
    /**
     * The first FeedbackRoutes among the server's routes; first() throws NoSuchElementException if
     * no such route is registered.
     */
    private val feedback get() = server.routes.filterIsInstance<FeedbackRoutes>().first()
    /**
     * The reports are filtered by this user's uid, "7001", so reports left by other tests on the
     * shared server are not counted.
     */
    private val user = StubServer.User("7001", "855", "77889900", "secret1", "Sophea")

    /**
     * Runs before every test, so each one starts with this user signed in.
     */
    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    /**
     * A bare host activity is passed to start, and the intent it fires is taken from the host's
     * shadow, so the screen is built with whatever extras start puts on it.
     */
    private fun service(): CustomerServiceActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CustomerServiceActivity.start(host)
        // nextStartedActivity removes the intent from the shadow's queue; if start had started
        // nothing it would be null.
        return Robolectric.buildActivity(CustomerServiceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Customer service, then the entry [entry] of it. */
    private fun open(entry: Int): Activity {
        // Builds a fresh customer service screen on each call, so no earlier queued intents are
        // picked up.
        val service = service()
        service.findViewById<View>(entry).performClick()
        // The started intent may show up only after the click's work runs, so it is polled; the !!
        // fails the test if nothing was started.
        val next = waitFor { shadowOf(service).nextStartedActivity }!!
        // The class is read from the intent's component name, so callers can assert which screen
        // the entry led to.
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /**
     * Only types and clicks; nothing is awaited here, so callers wait on the toast themselves.
     */
    private fun submit(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.et_input).setText(text)
        screen.findViewById<View>(R.id.btn_feedback).performClick()
    }

    @Test
    fun feedbackReachesTheServerAndTheScreenCloses() {
        val screen = open(R.id.tv_feedback)
        assertEquals(PassengerFeedbackActivity::class.java, screen.javaClass)
        // The send button starts disabled while the input is still empty.
        assertFalse(screen.findViewById<View>(R.id.btn_feedback).isEnabled)
        submit(screen, "The driver was very kind")
        assertEquals("Thank you for your feedback", waitFor { toastText() })
        // takeIf turns false into null, so the block yields null until the screen is finishing.
        assertEquals(true, waitFor { screen.isFinishing.takeIf { it } })
        // Exactly one report, of kind "feedback" with the typed text, is expected for this uid.
        assertEquals(listOf("feedback" to "The driver was very kind"), feedback.reports.filter { it.uid == user.uid }.map { it.kind to it.text })
    }

    @Test
    fun lostItemReportIsCheckedThenSent() {
        val screen = open(R.id.tv_lost_items)
        assertEquals(LostItemsActivity::class.java, screen.javaClass)
        // Blank input and input past 100 characters are refused before anything is sent.
        submit(screen, "      ")
        // Read without waiting: the blank check answers with a toast at once, before any request.
        assertEquals(screen.getString(R.string.please_enter_advice_content), toastText())
        submit(screen, "x".repeat(101))
        assertEquals(screen.getString(R.string.feedback_max_length), toastText())
        submit(screen, "Black umbrella on the back seat")
        // The startsWith filter skips the two earlier validation toasts, so only the server's
        // answer counts.
        assertEquals("We will look for your item", waitFor { toastText()?.takeIf { it.startsWith("We") } })
        // last picks the newest report from this user, which is the umbrella report sent just
        // above.
        assertEquals("lost", feedback.reports.last { it.uid == user.uid }.kind)
    }

    /** The first [count] rows of [list], laid out as the screen shows them. */
    private fun rows(list: RecyclerView, count: Int): List<View> = waitFor {
        // A RecyclerView creates view holders only when measured and laid out, so both happen on
        // every poll. The size is 1080 wide exactly and up to 1920 high. If any of the first count
        // positions has no holder yet, return@waitFor gives null and the layout is tried again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        (0 until count).map { list.findViewHolderForAdapterPosition(it)?.itemView ?: return@waitFor null }
    }!!

    @Test
    fun aPickedPhotoIsUploadedWithTheFeedback() {
        // A second user is signed in, so the single() check below sees only this test's report.
        val other = StubServer.User("7002", "855", "77889911", "secret1", "Vanna")
        SignInSteps.signIn(other)
        val screen = open(R.id.tv_feedback)
        // Camera and storage permissions are granted before the upload tile is tapped.
        shadowOf(PassengerApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The upload tile sits in the grid's first row.
        rows(grid, 1)[0].findViewById<View>(R.id.flt_upload_photos).performClick()
        // The picker hands back one photo.
        val pick = waitFor { shadowOf(screen).nextStartedActivityForResult }!!
        // Four known bytes, compared byte by byte with what the server stored.
        val photo = File(screen.cacheDir, "seat.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // RESULT_OK with the file's URI is delivered as if the picker returned it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The grid holds two items after the one photo is picked.
        assertEquals(2, grid.adapter!!.itemCount)
        submit(screen, "The back seat is torn")
        assertEquals("Thank you for your feedback", waitFor { toastText()?.takeIf { it.startsWith("Thank") } })
        // single throws if this uid has no report or more than one.
        val sent = feedback.reports.single { it.uid == other.uid }
        assertEquals("The back seat is torn", sent.text)
        // The report's pics value is the key into the server's uploads, and those bytes must equal
        // the file's.
        assertArrayEquals(photo.readBytes(), server.uploads[sent.pics])
    }

    @Test
    fun contactUsListsTheServersHotlines() {
        // What home holds once the server's index data is in.
        ServiceCityManager.instance.indexData = ApiManager.awesomeService.getIndexData().blockingFirst().data
        service().findViewById<View>(R.id.btn_contact).performClick()
        // The contact button shows a dialog, and its list is found inside the latest dialog.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(2, list.adapter!!.itemCount)
        // Each row is read as name, colon, phone, in the order the server gives them.
        assertEquals(listOf("Smart: 010 555 0100", "CellCard: 012 555 0101"), rows(list, 2).map {
            it.findViewById<TextView>(R.id.tv_name).text.toString() + ": " + it.findViewById<TextView>(R.id.tv_phone).text
        })
    }
}
