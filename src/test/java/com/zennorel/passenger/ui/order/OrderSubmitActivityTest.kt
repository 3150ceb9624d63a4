/*
 * Checks that the order confirmation screen, opened with a departure and a destination already in
 * OrderManager, shows the pick-up-now button and that its price request ends in the error state.
 * After each test, dropOrder clears the shared order and closes the open screens, so the next test
 * starts without them.
 */
package com.zennorel.passenger.ui.order

import android.content.Intent
import android.widget.TextView
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order confirmation screen (nothing in the app opens it yet) asks the price of the composed trip. */
@RunWith(RobolectricTestRunner::class)
class OrderSubmitActivityTest : StubServerTestBase() {
    @After
    fun dropOrder() {
        // OrderManager is a singleton, so without this the trip set here would reach later tests.
        OrderManager.instance.clearOrder()
        SignInSteps.closeAll()
    }

    private fun place(name: String, lat: Double, lng: Double) = CacheLocationBean().apply {
        this.name = name; address = name; latitude = lat; longitude = lng; city_id = 1
    }

    @Test
    fun opensOnTheComposedTripAndAsksItsPrice() {
        SignInSteps.signIn(StubServer.User("4702", "855", "47024702", "123456", "Dara"))
        // The trip is set before the screen is built, and the Intent passed below is empty, so
        // OrderManager is the only way the trip reaches the screen.
        OrderManager.instance.setDeparture(place("Central Market", 11.5696, 104.9210))
        OrderManager.instance.setDestination(place("Riverside", 11.5740, 104.9280))

        val screen = SignInSteps.open(OrderSubmitActivity::class.java, Intent())
        assertFalse(screen.isFinishing)
        assertEquals(screen.getString(R.string.order_confirm_pick_up_now), screen.findViewById<TextView>(R.id.btn_post_order).text.toString())
        val price = screen.findViewById<LoadDataLayout>(R.id.load_data_layout)
        // waitFor keeps getting null while the status is LOADING, so it returns the first settled
        // status. That status is expected to be ERROR here.
        assertEquals(LoadDataLayout.ERROR, waitFor { price.status.takeIf { it != LoadDataLayout.LOADING } })
    }
}
