package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.zennorel.business.manager.LocationHelper
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.service.SocketService
import com.zennorel.passenger.ui.home.DestinationInputActivityTest.Companion.rows
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.PayRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Job 9: with departure and destination chosen, the inquiry shows each car type's fare and orders a ride. */
@RunWith(RobolectricTestRunner::class)
// The socket test goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class InquiryActivityTest : StubServerTestBase() {
    private val server get() = StubServer.shared
    private val rides get() = server.routes.filterIsInstance<OrderRoutes>().first()

    private val user = StubServer.User("4001", "855", "11223344", "pw1234", "Vann")
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        rides.orders.clear()
        val session = server.session(user) + ("socket" to rides.socketAddress)
        SignInSteps.signIn(user, session)
        OrderManager.instance.clearOrder()
    }

    /** The running order stays in OrderManager (a singleton) for the next test class otherwise; open screens would listen on. */
    @After
    fun noRunningOrder() {
        screens.forEach { runCatching { it.destroy() } }
        OrderManager.instance.clearOrder()
    }

    /**
     * A ride as a new passenger ([uid]) starts it: the home (what the launcher opens once signed in) at the Royal
     * Palace, "where to" and the first place found for "market"; the inquiry the home then opens. A screen that
     * another covers is paused and stopped, as the system does.
     */
    private fun inquiryFromHome(uid: String): Pair<ActivityController<MainActivity>, ActivityController<InquiryActivity>> {
        // Location granted as for the home's tests (which sign their own user in); the app starts with no location client.
        MainActivityTest.signIn()
        LocationHelper.instance.disconnectClient()
        val user = StubServer.User(uid, "855", "1100$uid", "pw1234", "Vann")
        SignInSteps.signIn(user, server.session(user) + ("socket" to rides.socketAddress))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }
        val main = home.get()
        MainActivityTest.waitFor { main.findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
        MainActivityTest.fix(11.5630, 104.9310)
        MainActivityTest.waitFor { MainActivityTest.text(main, R.id.tv_departure_address).takeIf { "Palace" in it } }
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.llt_destination).performClick()
        val input = Robolectric.buildActivity(DestinationInputActivity::class.java, waitFor { shadowOf(main).nextStartedActivityForResult }!!.intent).setup().also { screens += it }
        home.pause().stop()
        input.get().findViewById<EditText>(R.id.et_input_destination).setText("market")
        val results = input.get().supportFragmentManager.findFragmentByTag("fragment_tag_result")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { rows(results).takeIf { it.isNotEmpty() } }
        results.getChildAt(0).performClick()
        val started = waitFor { shadowOf(main).nextStartedActivity }!!
        input.pause().stop().destroy()
        return home to Robolectric.buildActivity(InquiryActivity::class.java, started).setup().also { screens += it }
    }

    private fun place(name: String, lat: Double, lng: Double) = CacheLocationBean().apply {
        this.name = name; address = name; latitude = lat; longitude = lng; city_id = 1
    }

    /** The home screen, holding the city's index data (MainPresenterImpl), hands over the chosen places through OrderManager and opens the inquiry. */
    private fun inquiry(): Activity {
        ServiceCityManager.instance.indexData = ApiManager.awesomeService.getIndexData().blockingFirst().data
        OrderManager.instance.setDeparture(place("Central Market", 11.5696, 104.9210))
        OrderManager.instance.setDestination(place("Riverside", 11.5740, 104.9280))
        return Robolectric.buildActivity(InquiryActivity::class.java, Intent().putExtra("EXTRA_DATA", "")).setup().also { screens += it }.get()
    }

    private fun rowText(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Picks row [row] of the pay-type dialog (the server's list). A ride paid in cash leaves none chosen for the
     * next inquiry (the server's last pay type, cash, counts as none), so such a test chooses its own.
     */
    private fun choosePayType(inquiry: Activity, row: Int) {
        inquiry.findViewById<View>(R.id.tv_pay_type).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val pays = dialog.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { pays.adapter?.itemCount?.takeIf { it == 4 } }
        pays.measure(0, 0)
        pays.layout(0, 0, 1000, 2000)
        pays.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.llt_item_main).performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
    }

    private fun carList(inquiry: Activity): RecyclerView {
        val list = inquiry.findViewById<RecyclerView>(R.id.rv_limousine_select)
        waitFor { list.adapter?.itemCount?.takeIf { it == 3 } }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list
    }

    @Test
    fun showsTheFareOfEachCarTypeAndOrdersTheChosenOne() {
        val inquiry = inquiry()
        val list = carList(inquiry)
        assertEquals(listOf("Tuk-tuk USD 1.36", "Economy USD 2.63", "Comfort USD 3.91"),
            (0..2).map { "${rowText(list, it, R.id.tv_car_name)} ${rowText(list, it, R.id.tv_staff_vip_price)}" })

        // Economy is the server's default car type; ordering it opens the wait screen.
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val next = waitFor { shadowOf(inquiry).nextStartedActivityForResult }
        assertEquals(WaitDispatchActivity::class.java.name, next?.intent?.component?.className)
        val order = rides.orders.values.single()
        assertEquals(listOf("Central Market", "Riverside", "2.63", 0), listOf(order["start_address"], order["end_address"], order["total"], order["status"]))
        assertEquals(order["order_id"], OrderManager.instance.order.order_id)
    }

    /**
     * Job 10 from the home: the wait screen covers the inquiry (stopped under it); a driver takes the order, and
     * the server's word over the socket ends the wait and the inquiry shows the trip.
     */
    @Test
    fun aDriverTakingTheOrderEndsTheWaitOverAStoppedInquiry() {
        val socket = Robolectric.buildService(SocketService::class.java).create()
        try {
            val (_, inquiry) = inquiryFromHome("4101")
            val (started, wait) = startRide(inquiry)
            waitFor { rides.socketOpen.takeIf { it } }
            rides.assignDriver(rides.orders.keys.single())
            back(inquiry, started, wait)
            assertEquals(1, OrderManager.instance.order.status)
            val trip = inquiry.get().findViewById<View>(R.id.waiting_car_layout)
            assertEquals(View.VISIBLE, trip.visibility)
            assertEquals("PP-2A-1234", trip.findViewById<TextView>(R.id.tv_car_number).text.toString())
        } finally {
            socket.destroy()
        }
    }

    /** Starts the ride on [inquiry]; the wait screen it opens covers it, stopped. */
    private fun startRide(inquiry: ActivityController<InquiryActivity>): Pair<Intent, ActivityController<WaitDispatchActivity>> {
        carList(inquiry.get())
        val start = inquiry.get().findViewById<View>(R.id.btn_start)
        waitFor { start.isEnabled.takeIf { it } }
        start.performClick()
        val started = waitFor { shadowOf(inquiry.get()).nextStartedActivityForResult }!!
        val wait = Robolectric.buildActivity(WaitDispatchActivity::class.java, started.intent).setup().also { screens += it }
        inquiry.pause().stop()
        return started.intent to wait
    }

    /** The wait screen has finished: the inquiry comes back on top with its result, as the system brings it back. */
    private fun back(inquiry: ActivityController<InquiryActivity>, started: Intent, wait: ActivityController<WaitDispatchActivity>) {
        assertEquals(true, waitFor { wait.get().isFinishing.takeIf { it } })
        wait.pause()
        inquiry.restart()
        shadowOf(inquiry.get()).receiveResult(started, shadowOf(wait.get()).resultCode, shadowOf(wait.get()).resultIntent)
        inquiry.resume()
        wait.stop().destroy()
    }

    /** Job 10: cancelling on the wait screen brings the passenger back to the inquiry with the route they chose. */
    @Test
    fun cancellingTheWaitGoesBackToTheChosenRoute() {
        val (_, inquiry) = inquiryFromHome("4102")
        val (started, wait) = startRide(inquiry)
        wait.get().findViewById<View>(R.id.btn_cancel_order).performClick()
        waitFor { wait.get().supportFragmentManager.findFragmentByTag("CancelReasonOptFragment")?.view }!!
            .findViewById<RecyclerView>(R.id.recycler_view).let { it.measure(0, 0); it.layout(0, 0, 1000, 2000); waitFor { it.findViewHolderForAdapterPosition(0) } }!!
            .itemView.findViewById<View>(R.id.tv_reason).performClick()
        val other = waitFor { wait.get().supportFragmentManager.findFragmentByTag("CancelOtherReasonOptFragment")?.view }!!
        other.findViewById<EditText>(R.id.et_reason).setText("Plans changed")
        other.findViewById<View>(R.id.tv_submit).performClick()
        back(inquiry, started, wait)
        assertEquals(3, rides.orders.values.single()["status"])
        assertEquals(listOf("Royal Palace", "Central Market"), OrderManager.instance.order.let { listOf(it.start_address, it.end_address) })
        val list = carList(inquiry.get())
        assertEquals(listOf("Tuk-tuk", "Economy", "Comfort"), (0..2).map { rowText(list, it, R.id.tv_car_name) })
    }

    /** Job 9: the device is over 100 m from the pickup; Start asks first, and going on orders the ride. */
    @Test
    fun startingFarFromThePickupAsksFirst() {
        val (_, inquiry) = inquiryFromHome("4103")
        carList(inquiry.get())
        val start = inquiry.get().findViewById<View>(R.id.btn_start)
        waitFor { start.isEnabled.takeIf { it } }
        // The passenger has walked off, about 600 m from the pickup.
        val app = PassengerApplication.getInstance()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 11.5684; longitude = 104.9310; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        val shown = ShadowDialog.getShownDialogs().size
        start.performClick()
        val dialog = waitFor { ShadowDialog.getShownDialogs().drop(shown).firstOrNull { it.isShowing } }!!
        assertEquals(inquiry.get().getString(R.string.location_too_far), dialog.findViewById<TextView>(android.R.id.message)?.text?.toString())
        assertEquals(0, rides.orders.size)
        dialog.findViewById<View>(android.R.id.button1).performClick()
        assertEquals(WaitDispatchActivity::class.java.name, SignInSteps.started(inquiry.get(), WaitDispatchActivity::class.java)?.component?.className)
        assertEquals(1, rides.orders.size)
    }

    /**
     * Jobs 9 and 20: Comfort, Wallet in the pay-type dialog (instead of the city's first pay type, cash) and a
     * coupon for Comfort chosen on the coupon screen; the fare drops by the coupon and the order carries all three.
     */
    @Test
    fun ordersTheChosenCarTypeWithTheChosenPayTypeAndCoupon() {
        server.routes.filterIsInstance<PayRoutes>().first().setBalance(server.users["85511223344"]!!, 20.0)
        server.routes.filterIsInstance<AccountRoutes>().first().coupons["4001"] =
            mutableListOf(AccountRoutes.Coupon(7, "Comfort coupon", "1.50", AccountRoutes.now() + 86400, carTypes = listOf(3)))
        val inquiry = inquiry()
        val start = inquiry.findViewById<View>(R.id.btn_start)
        carList(inquiry).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { start.isEnabled.takeIf { it } }

        choosePayType(inquiry, 1)
        assertEquals("Wallet", inquiry.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        waitFor { start.isEnabled.takeIf { it } }

        inquiry.findViewById<View>(R.id.cl_discount_coupon).performClick()
        val coupons = SignInSteps.next(inquiry, SelectDiscountCouponActivity::class.java)
        val rows = coupons.supportFragmentManager.fragments.filterIsInstance<DiscountCouponFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.findViewHolderForAdapterPosition(0) }!!.itemView.findViewById<View>(R.id.ll_root).performClick()
        SignInSteps.returnResult(inquiry, coupons)
        assertEquals("USD 2.41", waitFor { rowText(carList(inquiry), 2, R.id.tv_staff_vip_price)?.takeIf { it != "USD 3.91" } })
        assertEquals("Comfort coupon", inquiry.findViewById<TextView>(R.id.tv_discount_coupon).text.toString())

        waitFor { start.isEnabled.takeIf { it } }
        start.performClick()
        assertEquals(WaitDispatchActivity::class.java.name, SignInSteps.started(inquiry, WaitDispatchActivity::class.java)?.component?.className)
        val order = rides.orders.values.single()
        @Suppress("UNCHECKED_CAST")
        val car = (order["model_data"] as List<Map<String, Any?>>)[0]["name"]
        assertEquals(listOf("Comfort", "Wallet", 7, "2.41"), listOf(car, order["display_pay_type"], order["coupon_id"], order["total"]))
    }

    /** Cash chosen in the pay-type dialog stays the order's pay type. */
    @Test
    fun cashChosenInThePayDialogStaysChosen() {
        val inquiry = inquiry()
        carList(inquiry)
        waitFor { inquiry.findViewById<View>(R.id.btn_start).isEnabled.takeIf { it } }
        choosePayType(inquiry, 0)
        assertEquals("Cash", inquiry.findViewById<TextView>(R.id.tv_pay_type).text.toString())
    }

    /**
     * The inquiry (and so an order) opens only once a destination is chosen; on the map picker of "Where to?"
     * confirming with no place chosen is refused and the screen stays.
     */
    @Test
    fun confirmingNoDestinationOnTheMapIsRefused() {
        OrderManager.instance.setDeparture(place("Central Market", 11.5696, 104.9210))
        val input = SignInSteps.open(DestinationInputActivity::class.java)
        shadowOf(input).clickMenuItem(R.id.input_destination_menu)
        val map = SignInSteps.next(input, DestinationMapActivity::class.java)
        map.findViewById<View>(R.id.btn_confirm).performClick()
        SignInSteps.assertToast(map.getString(R.string.btn_confirm_destination_text))
        assertFalse(map.isFinishing)
        assertFalse(OrderManager.instance.hasDestination())
    }

    @Test
    fun aSecondOrderWhileOneRunsIsRefused() {
        rides.orders["69999"] = mutableMapOf("order_id" to "69999", "uid" to "4001", "status" to 1)
        val inquiry = inquiry()
        carList(inquiry)
        choosePayType(inquiry, 0)
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val errorPanel = inquiry.findViewById<View>(R.id.fly_not_service)
        waitFor { errorPanel.isShown.takeIf { it } }
        assertEquals(inquiry.getString(R.string.car_load_failure), inquiry.findViewById<TextView>(R.id.tv_error_txt).text.toString())
        assertNull(shadowOf(inquiry).nextStartedActivityForResult)
        assertEquals(1, rides.orders.size)
    }
}
