package com.zennorel.passenger.ui.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.view.ratingbar.BaseRatingBar
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 15: a low rating offers a complaint about the trip, which the server receives. */
@RunWith(RobolectricTestRunner::class)
class ComplainActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    @Test
    fun complaintOfTheRatedTripIsSentAndTheServersAnswerShown() {
        val trip = PaidTrip()
        trip.pay.markPaid(trip.orderId)
        val detail = trip.orderScreen()
        detail.findViewById<View>(R.id.tv_rating_comment).performClick()
        val rateIntent = shadowOf(detail).nextStartedActivityForResult.intent
        val rating = Robolectric.buildActivity(EvaluateActivity::class.java, rateIntent).setup().get()
        rating.findViewById<BaseRatingBar>(R.id.rating_bar).rating = 1f
        val link = rating.findViewById<TextView>(R.id.tv_complaint)
        assertTrue(link.isShown)
        link.performClick()
        val started = shadowOf(rating).nextStartedActivityForResult
        assertEquals(ComplainActivity::class.java.name, started.intent.component?.className)

        val complain = Robolectric.buildActivity(ComplainActivity::class.java, started.intent).setup().get()
        waitFor { complain.findViewById<TextView>(R.id.tv_order_time).text.toString().takeIf { it == "2024-05-01 09:30" } }
        val text = complain.findViewById<EditText>(R.id.et_complaint)
        val send = complain.findViewById<View>(R.id.btn_sumit)
        text.setText("Late")
        assertFalse(send.isEnabled)
        text.setText("The driver took a long detour")
        send.performClick()

        assertEquals("Complaint received, we will reply within 24 hours", waitFor { toastText() })
        assertEquals("The driver took a long detour", trip.pay.complaints(trip.orderId).single().reason)
        assertTrue(complain.isFinishing)
        shadowOf(rating).receiveResult(started.intent, shadowOf(complain).resultCode, shadowOf(complain).resultIntent)
        assertEquals(rating.getString(R.string.common_complainted), link.text.toString())
    }
}
