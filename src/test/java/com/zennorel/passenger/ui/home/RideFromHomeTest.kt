package com.zennorel.passenger.ui.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.BackgroundLocationTest.Companion.fix
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DestinationInputActivityTest.Companion.rows
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.signIn
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.text
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.waitFor
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A ride ordered and waited for from the home by a signed-in passenger at the Royal Palace: "Where to?", the first
 * place found for "market", then the inquiry the home opens; each screen that another covers is paused and stopped.
 */
@RunWith(RobolectricTestRunner::class)
class RideFromHomeTest : StubServerTestBase() {
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @After
    fun noRunningOrder() = OrderManager.instance.clearOrder()

    /**
     * The inquiry for the Royal Palace to Central Market, its fares shown and Start enabled, for a passenger of
     * their own ([uid]; the server offers a user's last pay type to their next ride, cash as none).
     */
    private fun inquiryFromHome(uid: String): ActivityController<InquiryActivity> {
        signIn()
        SignInSteps.signIn(StubServer.User(uid, "855", "1100$uid", "pw1234", "Vann"))
        rides.orders.clear()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        waitFor { main.findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
        fix(11.5630, 104.9310)
        waitFor { text(main, R.id.tv_departure_address).takeIf { "Palace" in it } }
        shadowOf(main).clearNextStartedActivities()

        main.findViewById<View>(R.id.llt_destination).performClick()
        val input = Robolectric.buildActivity(DestinationInputActivity::class.java, waitFor { shadowOf(main).nextStartedActivityForResult }!!.intent).setup()
        home.pause().stop()
        input.get().findViewById<EditText>(R.id.et_input_destination).setText("market")
        val results = input.get().supportFragmentManager.findFragmentByTag("fragment_tag_result")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { rows(results).takeIf { it.isNotEmpty() } }
        results.getChildAt(0).performClick()
        val inquiry = Robolectric.buildActivity(InquiryActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup()
        input.pause().stop().destroy()
        val cars = inquiry.get().findViewById<RecyclerView>(R.id.rv_limousine_select)
        waitFor { cars.adapter?.itemCount?.takeIf { it == 3 } }
        waitFor { inquiry.get().findViewById<View>(R.id.btn_start).isEnabled.takeIf { it } }
        return inquiry
    }

    /** What the inquiry started for a result once the order was posted: the wait screen. */
    private fun waitScreen(inquiry: InquiryActivity) = waitFor {
        generateSequence { shadowOf(inquiry).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == WaitDispatchActivity::class.java.name }
    }

    /** The passenger has walked over 100 m from the pickup; Start asks first, and going on orders the ride. */
    @Test
    fun startingFarFromThePickupAsksFirst() {
        val inquiry = inquiryFromHome("4101").get()
        // About 600 m east of the Royal Palace, where the pickup is.
        fix(11.5630, 104.9365)
        val shown = ShadowDialog.getShownDialogs().size
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val dialog = waitFor { ShadowDialog.getShownDialogs().drop(shown).firstOrNull { it.isShowing } }!!
        assertEquals(inquiry.getString(R.string.location_too_far), dialog.findViewById<TextView>(android.R.id.message)?.text?.toString())
        assertEquals(0, rides.orders.size)
        dialog.findViewById<View>(android.R.id.button1).performClick()
        assertEquals(WaitDispatchActivity::class.java.name, waitScreen(inquiry)?.intent?.component?.className)
        assertEquals("Central Market", rides.orders.values.single()["end_address"])
    }

    /**
     * The passenger cancels on the wait screen, which covers the stopped inquiry; back on the inquiry the
     * route they chose stays, with its fares.
     */
    @Test
    fun cancellingTheWaitGoesBackToTheChosenRoute() {
        val screen = inquiryFromHome("4102")
        val inquiry = screen.get()
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val started = waitScreen(inquiry)!!
        val waitScreen = Robolectric.buildActivity(WaitDispatchActivity::class.java, started.intent).setup()
        screen.pause().stop()
        val wait = waitScreen.get()
        wait.findViewById<View>(R.id.btn_cancel_order).performClick()
        val reasons = waitFor { wait.supportFragmentManager.findFragmentByTag("CancelReasonOptFragment")?.view }!!
            .findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        waitFor { reasons.findViewHolderForAdapterPosition(0) }!!.itemView.findViewById<View>(R.id.tv_reason).performClick()
        assertEquals(true, waitFor { wait.isFinishing.takeIf { it } })
        waitScreen.pause()
        screen.restart()
        shadowOf(inquiry).receiveResult(started.intent, shadowOf(wait).resultCode, shadowOf(wait).resultIntent)
        screen.resume()
        waitScreen.stop().destroy()
        assertEquals(3, rides.orders.values.single()["status"])
        assertEquals(listOf(false, "Royal Palace", "Central Market"),
            OrderManager.instance.let { listOf(it.hasOrder(), it.order.start_address, it.order.end_address) })
        val cars = inquiry.findViewById<RecyclerView>(R.id.rv_limousine_select).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertEquals(listOf("Tuk-tuk", "Economy", "Comfort"), waitFor {
            (0..2).map { cars.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_car_name)?.text?.toString() }
                .takeIf { null !in it }
        })
    }
}
