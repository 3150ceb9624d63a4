/*
 * Tests for rating the driver of a trip that the server already holds as paid. open follows the
 * order screen's rating entry into EvaluateActivity. rate then sets the stars and waits for that
 * rating's hint, and submit taps send. The tests then check the toast, the activity result, and
 * the stars, tags and comment the stub server stored, including that a second rating of the same
 * trip is refused.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennorel.business.view.ratingbar.BaseRatingBar
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The passenger rates the driver of a paid trip from its order screen. */
@RunWith(RobolectricTestRunner::class)
class EvaluateActivityTest : StubServerTestBase() {
    /**
     * A new paid trip is created before each test, so ratings never carry over between tests.
     */
    private lateinit var trip: PaidTrip

    @Before
    fun paidTrip() {
        trip = PaidTrip()
        trip.pay.markPaid(trip.orderId)
    }

    /** The order screen's "rate now" opens the rating screen. */
    private fun open(): Activity {
        val detail = trip.orderScreen()
        detail.findViewById<View>(R.id.tv_rating_comment).performClick()
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(EvaluateActivity::class.java, intent).setup().get()
    }

    /** The rating screen with [stars] chosen once the tags are in. */
    private fun rate(stars: Int): Activity {
        // Each call builds a fresh order screen and rating screen for the same trip.
        val rating = open()
        val bar = rating.findViewById<BaseRatingBar>(R.id.rating_bar)
        waitFor {
            // If the bar already shows the target, it is first moved away (to 2 for one star, else
            // to 1), so every pass changes the rating and fires its listener again. For example,
            // rate(4) sets 4, and if the hint is still empty, the next pass sets 1 and the one
            // after sets 4 again.
            bar.rating = if (bar.rating == stars.toFloat()) (if (stars == 1) 2f else 1f) else stars.toFloat()
            // The loop ends only once the bar holds the wanted stars and the hint for them is
            // filled in.
            rating.findViewById<TextView>(R.id.tv_evaluate_hint).text.takeIf { bar.rating == stars.toFloat() && it.isNotEmpty() }
        }
        return rating
    }

    private fun submit(rating: Activity) = rating.findViewById<View>(R.id.btn_submit_evaluate).performClick()

    @Test
    fun starsTagsAndCommentAreStoredAndTheOrderShowsRated() {
        val rating = rate(4)
        // The tags' flexbox rows take no room under Robolectric; two tags are tapped through the
        // list's own click listener.
        val tags = rating.findViewById<RecyclerView>(R.id.rv_evaluate).adapter as BaseQuickAdapter<*, *>
        // The server offers three tags for four stars; positions 0 and 2 are chosen.
        assertEquals(3, tags.itemCount)
        tags.onItemClickListener.onItemClick(tags, null, 0)
        tags.onItemClickListener.onItemClick(tags, null, 2)
        rating.findViewById<EditText>(R.id.et_evaluate).setText("Smooth ride")
        submit(rating)

        assertEquals("Thanks for your rating", waitFor { toastText() })
        assertTrue(rating.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(rating).resultCode)
        val stored = trip.pay.rating(trip.orderId)!!
        assertEquals(4, stored.stars)
        // The stored labels are the ids of the two tapped tags, in tap order.
        assertEquals(listOf("400", "402"), stored.labels)
        assertEquals("Smooth ride", stored.comment)

        // A freshly built order screen shows the stored stars in place of the rating entry.
        val bar = trip.orderScreen().findViewById<BaseRatingBar>(R.id.rating_bar)
        assertTrue(bar.isShown)
        assertEquals(4f, bar.rating)
    }

    /** Send stays disabled until a star is chosen, and a chosen rating cannot go back to no stars. */
    @Test
    fun withoutStarsTheRatingCannotBeSent() {
        val rating = open()
        val send = rating.findViewById<View>(R.id.btn_submit_evaluate)
        assertFalse(send.isEnabled)
        val bar = rating.findViewById<BaseRatingBar>(R.id.rating_bar)
        bar.rating = 1f
        // Going back to zero is ignored, so the bar stays at 1 and Send stays enabled.
        bar.rating = 0f
        assertEquals(1f, bar.rating)
        assertTrue(send.isEnabled)
    }

    @Test
    fun aSecondRatingIsRefusedWithTheServersMessage() {
        submit(rate(5))
        // The second rating is only made once the server holds the first, so the server is the one
        // that refuses it.
        waitFor { trip.pay.rating(trip.orderId) }
        val again = rate(4)
        submit(again)
        // The first rating's thanks toast is skipped, so only the refusal is accepted.
        assertEquals("This trip has been rated", waitFor { toastText()?.takeIf { it != "Thanks for your rating" } })
        assertFalse(again.isFinishing)
        // The server keeps the first five-star rating.
        assertEquals(5, trip.pay.rating(trip.orderId)!!.stars)
    }
}
