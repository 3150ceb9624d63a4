/*
 * Tests for the trip detail screen, each run with a fresh order book and a signed-in session. A
 * taken order is created through the stub server and opened via the detail's start method. The
 * first test also saves it as the running order and starts the socket service, so the states the
 * server pushes reach the screen. Name order makes the socket test run first; the socket is
 * destroyed and the running order cleared after each test.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.service.SocketService
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/** The trip's detail shows the driver, car and state, follows the state the server pushes, and opens the driven path. */
@RunWith(RobolectricTestRunner::class)
// The socket test goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class OrderStrokeDetailActivityTest : StubServerTestBase() {
    /**
     * Getters, so each use reads the shared server's current routes.
     */
    private val server get() = StubServer.shared
    private val rides get() = server.routes.filterIsInstance<OrderRoutes>().first()
    /**
     * Set only by the socket test; null otherwise, so the teardown skips it.
     */
    private var socket: ServiceController<SocketService>? = null

    @Before
    fun signIn() {
        val user = StubServer.User("4003", "855", "33445566", "pw1234", "Lina")
        // Orders are cleared before the session is made, and any running order is dropped, so
        // nothing from an earlier test shows.
        rides.orders.clear()
        val session = server.session(user)
        SignInSteps.signIn(user, session)
        OrderManager.instance.clearOrder()
    }

    @After
    fun stopSocket() {
        socket?.destroy()
        OrderManager.instance.clearOrder()
    }

    /**
     * Collects the text of every TextView in the tree, depth-first; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** An order a driver has taken; returns its id. */
    private fun takenOrder(): String {
        val id = postRide().order_id
        rides.assignDriver(id)
        return id
    }

    /** A taken order, held as the running order, and its detail opened from the trip screen. */
    private fun detailOfTakenOrder(): Activity {
        val id = takenOrder()
        // The order is fetched through the app's own API, blocking, and saved as the running order
        // the socket updates refer to.
        OrderManager.instance.saveOrder(ApiManager.awesomeService.getOrderDetail(id).blockingFirst().data!!)
        return detail(id)
    }

    private fun detail(id: String): Activity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderStrokeDetailActivity.startWithOrderId(home, id)
        val started = shadowOf(home).nextStartedActivity
        val detail = Robolectric.buildActivity(OrderStrokeDetailActivity::class.java, started).setup().get()
        // measure(0, 0) is UNSPECIFIED both ways; the 1000 by 3000 layout gives the list room to
        // create its rows.
        detail.findViewById<View>(R.id.recycler_view).let { it.measure(0, 0); it.layout(0, 0, 1000, 3000) }
        return detail
    }

    @Test
    fun aTakenOrderShowsTheDriverCarAndEachStateTheServerPushes() {
        // The socket service is created before the screen opens.
        socket = Robolectric.buildService(SocketService::class.java).create()
        val detail = detailOfTakenOrder()
        val root = detail.findViewById<View>(android.R.id.content)
        assertTrue(waitFor { texts(root).takeIf { "Driver on the way" in it } } != null)
        // On failure, the message lists every text on screen.
        assertTrue(texts(root).toString(), texts(root).any { it.contains("Sophal") && it.contains("PP-2A-1234") })
        assertTrue(texts(root).any { it.contains("Economy") })

        // The driver's app moves the trip on; each state reaches the screen over the socket.
        assertTrue(waitFor { rides.socketOpen.takeIf { it } } != null)
        val id = OrderManager.instance.order.order_id
        // Each entry is flow, shown text and action; every push must reach the screen before the
        // next one is sent.
        listOf(Triple(2, "Driver arrived", "driver_arrived_start"), Triple(3, "On the trip", "received_passenger"))
            .forEach { (flow, shown, action) ->
                rides.setState(id, 1, flow, shown, action, shown)
                assertTrue(shown, waitFor { texts(root).takeIf { shown in it } } != null)
            }
        rides.setState(id, 2, 4, "Finished", "finish_order", "Finished")
        assertTrue(waitFor { texts(root).takeIf { "Finished" in it } } != null)
    }

    @Test
    fun drivenPathOfAFinishedTripShowsOnTheMap() {
        val id = takenOrder()
        // Three reported driver positions, which must show on the map as dots in this order.
        val driven = listOf(11.5705 to 104.9231, 11.5718 to 104.9252, 11.5731 to 104.927)
        driven.forEach { (lat, lng) -> rides.driverAt(id, lat, lng) }
        rides.setState(id, 2, 4, "Finished", "finish_order", "Finished")
        val detail = detail(id)
        // The user scrolls to the trip's route once the order's rows are in (they may come after the list's first layout).
        val rows = detail.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows may arrive after the first layout, so more than one row is awaited before scrolling
        // to the route row.
        waitFor { rows.adapter?.itemCount?.takeIf { it > 1 } }
        rows.scrollToPosition(1)
        waitFor { detail.findViewById<View>(R.id.img_path)?.takeIf { it.isShown } }!!.performClick()
        val path = Robolectric.buildActivity(DrivingPathActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()

        // The planned route is the line; each point the driver's app reported is a dot, in order.
        val map = path.mapFragment.mapboxView.annotations
        // singleOrNull requires exactly one line across all polyline managers.
        val line = waitFor { map.annotationManagers.filterIsInstance<PolylineAnnotationManager>().flatMap { it.annotations }.singleOrNull() }!!
        // The line follows the planned route from the server, not the driven points.
        assertEquals(listOf(11.5696 to 104.921, 11.574 to 104.928), line.points.map { it.latitude() to it.longitude() })
        assertEquals(driven, waitFor {
            // Only points equal to driven ones are kept, since the map may hold other dots; the
            // list must then match all three in order.
            map.annotationManagers.filterIsInstance<PointAnnotationManager>().flatMap { it.annotations }
                .map { it.point.latitude() to it.point.longitude() }.filter { it in driven }.takeIf { it.size == 3 }
        })
    }

    @Test
    fun anOrderTheServerDoesNotKnowShowsTheErrorAndCloses() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An order id the server does not hold.
        OrderStrokeDetailActivity.startWithOrderId(home, "99999")
        val screen = Robolectric.buildActivity(OrderStrokeDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        assertEquals(true, waitFor { screen.get().isFinishing.takeIf { it } })
        // The screen is destroyed before its error toast is checked.
        screen.destroy()
        assertEquals("The order does not exist", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString())
    }
}
