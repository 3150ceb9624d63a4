package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.stubserver.CardRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 29: bound credit cards are listed and one is unbound. */
@RunWith(RobolectricTestRunner::class)
class CreditCardManagerActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val cards get() = server.routes.filterIsInstance<CardRoutes>().first()
    private val user = StubServer.User("8001", "855", "88990011", "secret1", "Bopha")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    @Test
    fun boundCardIsShownAndUnbound() {
        cards.bind(user.uid, "BOPHA CHAN", "4111111111111111", 1, "12/29")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreditCardManagerActivity.launch(host)
        val manager = Robolectric.buildActivity(CreditCardManagerActivity::class.java, shadowOf(host).nextStartedActivity)
        val list = manager.setup().get().findViewById<RecyclerView>(R.id.rl_credit_card_list)
        val row = waitFor { list.findViewHolderForAdapterPosition(0) }!!.itemView
        assertEquals("**** **** **** 1111", row.findViewById<TextView>(R.id.tv_number).text.toString())

        row.performClick()
        val details = Robolectric.buildActivity(CreditCardDetailsActivity::class.java,
            shadowOf(manager.get()).nextStartedActivity).setup().get()
        assertEquals("BOPHA CHAN", details.findViewById<TextView>(R.id.tv_card_name).text.toString())
        details.findViewById<View>(R.id.rlt_unbind_card).performClick()
        (waitFor { ShadowDialog.getLatestDialog() } as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(true, waitFor { details.isFinishing.takeIf { it } })
        assertEquals(0, cards.cards(user.uid).size)

        // Back on the list, it reloads and shows the empty state.
        manager.pause().resume()
        assertEquals(View.VISIBLE, waitFor { manager.get().findViewById<View>(R.id.llt_empty).visibility.takeIf { it == View.VISIBLE } })
    }
}
