/*
 * Checks the running trip's service sheet against a real order flow on the stub server. The test
 * signs in, posts a ride, has the stub assign a driver, and saves the fetched order detail into
 * OrderManager, which the sheet then reads. The order and the open screens are dropped after each
 * test.
 */
package com.zennorel.passenger.ui.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.order.postRide
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The running trip's service sheet (nothing in the app opens it yet): the order it holds and its driver. */
@RunWith(RobolectricTestRunner::class)
class MoreServiceActivityTest : StubServerTestBase() {
    /**
     * A getter, so every use looks up the first OrderRoutes among the shared server's routes
     * again.
     */
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @After
    fun dropOrder() {
        // Clears the saved order so a later test does not start with this trip in OrderManager.
        OrderManager.instance.clearOrder()
        SignInSteps.closeAll()
    }

    /**
     * Collects text depth-first in child order; EditText and Button count too because they are
     * TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheTakenTripAndItsDriver() {
        SignInSteps.signIn(StubServer.User("4701", "855", "47014701", "123456", "Sokha"))
        val id = postRide().order_id
        rides.assignDriver(id)
        // The sheet reads the order from OrderManager, so the fetched detail, which now includes
        // the driver, is saved before the sheet opens.
        OrderManager.instance.saveOrder(ApiManager.awesomeService.getOrderDetail(id).blockingFirst().data!!)

        val sheet = SignInSteps.open(MoreServiceActivity::class.java, Intent())
        // Gives the list a size and lays it out; without a layout pass the RecyclerView binds no
        // rows for the test to find.
        val drivers = sheet.findViewById<RecyclerView>(R.id.rv_list).apply { measure(0, 0); layout(0, 0, 1000, 600) }
        val root = sheet.findViewById<View>(android.R.id.content)
        // The collected texts are the failure message, so a miss prints everything the sheet
        // showed.
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Central Market", "Riverside")))
        // The passenger count line must be the string resource filled with the saved order's
        // people_count.
        assertEquals(sheet.getString(R.string.dialog_passenger_num_item, OrderManager.instance.order.people_count),
            sheet.findViewById<TextView>(R.id.tv_passenger_num).text.toString())
        val card = waitFor { drivers.findViewHolderForAdapterPosition(0)?.itemView }!!
        assertTrue(texts(card).toString(), texts(card).containsAll(listOf("Sophal", "White PP-2A-1234")))
        // A taken order is cancelled from here, not slid to confirm.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.btn_cancel).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.slideButton).visibility)
    }
}
