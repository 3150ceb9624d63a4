package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.stubserver.FeedbackRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 28: feedback and lost items are sent from the customer service screen. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val feedback get() = server.routes.filterIsInstance<FeedbackRoutes>().first()
    private val user = StubServer.User("7001", "855", "77889900", "secret1", "Sophea")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    /** Customer service, then the entry [entry] of it. */
    private fun open(entry: Int): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CustomerServiceActivity.start(host)
        val service = Robolectric.buildActivity(CustomerServiceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        service.findViewById<View>(entry).performClick()
        val next = waitFor { shadowOf(service).nextStartedActivity }!!
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    private fun submit(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.et_input).setText(text)
        screen.findViewById<View>(R.id.btn_feedback).performClick()
    }

    @Test
    fun feedbackReachesTheServerAndTheScreenCloses() {
        val screen = open(R.id.tv_feedback)
        assertEquals(PassengerFeedbackActivity::class.java, screen.javaClass)
        assertFalse(screen.findViewById<View>(R.id.btn_feedback).isEnabled)
        submit(screen, "The driver was very kind")
        assertEquals("Thank you for your feedback", waitFor { toastText() })
        assertEquals(true, waitFor { screen.isFinishing.takeIf { it } })
        assertEquals(listOf("feedback" to "The driver was very kind"), feedback.reports.filter { it.uid == user.uid }.map { it.kind to it.text })
    }

    @Test
    fun lostItemReportIsCheckedThenSent() {
        val screen = open(R.id.tv_lost_items)
        assertEquals(LostItemsActivity::class.java, screen.javaClass)
        // Blank input and input past 100 characters are refused before anything is sent.
        submit(screen, "      ")
        assertEquals(screen.getString(R.string.please_enter_advice_content), toastText())
        submit(screen, "x".repeat(101))
        assertEquals(screen.getString(R.string.feedback_max_length), toastText())
        submit(screen, "Black umbrella on the back seat")
        assertEquals("We will look for your item", waitFor { toastText()?.takeIf { it.startsWith("We") } })
        assertEquals("lost", feedback.reports.last { it.uid == user.uid }.kind)
    }
}
