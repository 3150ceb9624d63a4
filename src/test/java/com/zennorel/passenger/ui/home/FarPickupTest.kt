package com.zennorel.passenger.ui.home

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DestinationInputActivityTest.Companion.rows
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.signIn
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.text
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.waitFor
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 9 from the home: the passenger has walked over 100 m from the pickup; Start asks first, and going on orders the ride. */
@RunWith(RobolectricTestRunner::class)
class FarPickupTest : StubServerTestBase() {
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @After
    fun noRunningOrder() = OrderManager.instance.clearOrder()

    /** The device's location provider reports a position. */
    private fun fix(lat: Double, lng: Double) = shadowOf(PassengerApplication.getInstance().getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })

    @Test
    fun startingFarFromThePickupAsksFirst() {
        signIn()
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
        val inquiry = Robolectric.buildActivity(InquiryActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup().get()
        input.pause().stop().destroy()
        val cars = inquiry.findViewById<RecyclerView>(R.id.rv_limousine_select)
        waitFor { cars.adapter?.itemCount?.takeIf { it == 3 } }
        val start = inquiry.findViewById<View>(R.id.btn_start)
        waitFor { start.isEnabled.takeIf { it } }

        // About 600 m east of the Royal Palace, where the pickup is.
        fix(11.5630, 104.9365)
        val shown = ShadowDialog.getShownDialogs().size
        start.performClick()
        val dialog = waitFor { ShadowDialog.getShownDialogs().drop(shown).firstOrNull { it.isShowing } }!!
        assertEquals(inquiry.getString(R.string.location_too_far), dialog.findViewById<TextView>(android.R.id.message)?.text?.toString())
        assertEquals(0, rides.orders.size)
        dialog.findViewById<View>(android.R.id.button1).performClick()
        assertEquals(WaitDispatchActivity::class.java.name, waitFor { shadowOf(inquiry).nextStartedActivityForResult }?.intent?.component?.className)
        assertEquals("Central Market", rides.orders.values.single()["end_address"])
    }
}
