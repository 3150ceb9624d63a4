package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.service.SocketService
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.LifeRoutes
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** With departure and destination chosen, the inquiry shows each car type's fare and orders a ride. */
@RunWith(RobolectricTestRunner::class)
// The socket test goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class InquiryActivityTest : StubServerTestBase() {
    private val server get() = StubServer.shared
    private val rides get() = server.routes.filterIsInstance<OrderRoutes>().first()
    private val life get() = server.routes.filterIsInstance<LifeRoutes>().first()

    @Before
    fun signIn() {
        val user = StubServer.User("4001", "855", "11223344", "pw1234", "Vann")
        rides.orders.clear()
        val session = server.session(user)
        SignInSteps.signIn(user, session)
        OrderManager.instance.clearOrder()
    }

    /** The running order stays in OrderManager (a singleton) for the next test class otherwise. */
    @After
    fun noRunningOrder() = OrderManager.instance.clearOrder()

    private fun place(name: String, lat: Double, lng: Double) = CacheLocationBean().apply {
        this.name = name; address = name; latitude = lat; longitude = lng; city_id = 1
    }

    /** The home screen, holding the city's index data (MainPresenterImpl), hands over the chosen places through OrderManager and opens the inquiry. */
    private fun inquiry(): Activity = inquiryScreen().get()

    private fun inquiryScreen(): ActivityController<InquiryActivity> {
        ServiceCityManager.instance.indexData = ApiManager.awesomeService.getIndexData().blockingFirst().data
        OrderManager.instance.setDeparture(place("Central Market", 11.5696, 104.9210))
        OrderManager.instance.setDestination(place("Riverside", 11.5740, 104.9280))
        return Robolectric.buildActivity(InquiryActivity::class.java, Intent().putExtra("EXTRA_DATA", "")).setup()
    }

    /** The text a row's view shows; null when the view is hidden. */
    private fun rowText(list: RecyclerView, position: Int, id: Int) = list.findViewHolderForAdapterPosition(position)
        ?.itemView?.findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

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
            (0..2).map { row -> listOf(R.id.tv_car_name, R.id.tv_currency, R.id.tv_staff_vip_price).joinToString(" ") { "${rowText(list, row, it)}" } })

        // Economy is the server's default car type; ordering it opens the wait screen.
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val next = waitFor { shadowOf(inquiry).nextStartedActivityForResult }
        assertEquals(WaitDispatchActivity::class.java.name, next?.intent?.component?.className)
        val order = rides.orders.values.single()
        assertEquals(listOf("Central Market", "Riverside", "2.63", 0), listOf(order["start_address"], order["end_address"], order["total"], order["status"]))
        assertEquals(order["order_id"], OrderManager.instance.order.order_id)
    }

    /**
     * A driver takes the order while the wait screen covers the inquiry (paused and stopped under it, as the
     * system does); the server says so over the socket, the wait ends and the inquiry, back on top, shows the trip.
     * Its panel tells when the driver, 1.5 km off, will come, then that the car is at the pickup. A
     * shop coupon the operator attaches to rides comes with the ride, once.
     */
    @Test
    fun aDriverTakingTheOrderEndsTheWaitOverAStoppedInquiry() {
        val socket = Robolectric.buildService(SocketService::class.java).create()
        try {
            val screen = inquiryScreen()
            val inquiry = screen.get()
            carList(inquiry)
            inquiry.findViewById<View>(R.id.btn_start).performClick()
            val started = waitFor { shadowOf(inquiry).nextStartedActivityForResult }!!
            val wait = Robolectric.buildActivity(WaitDispatchActivity::class.java, started.intent).setup().get()
            screen.pause().stop()
            waitFor { rides.socketOpen.takeIf { it } }
            life.attachToRides(31)
            val id = rides.orders.keys.single()
            rides.driverAt(id, 11.5800, 104.9300)
            rides.assignDriver(id)
            assertEquals(true, waitFor { wait.isFinishing.takeIf { it } })
            assertEquals(Activity.RESULT_OK, shadowOf(wait).resultCode)
            screen.restart()
            shadowOf(inquiry).receiveResult(started.intent, shadowOf(wait).resultCode, shadowOf(wait).resultIntent)
            screen.resume()
            assertEquals(1, OrderManager.instance.order.status)
            val trip = inquiry.findViewById<View>(R.id.waiting_car_layout)
            assertEquals(View.VISIBLE, trip.visibility)
            assertEquals("PP-2A-1234", trip.findViewById<TextView>(R.id.tv_car_number).text.toString())
            val status = trip.findViewById<TextView>(R.id.tv_car_status)
            assertEquals("Arrives in about 4 min", waitFor { status.text.toString().takeIf { "Arrives" in it } })
            val coupons = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it is OpenMemberSuccessDialog<*> && it.isShowing } }!!
            assertEquals("Noodle voucher", coupons.findViewById<RecyclerView>(R.id.rv_coupon_card).let {
                it.measure(0, 0); it.layout(0, 0, 1000, 2000); rowText(it, 0, R.id.tv_big_title) })
            assertEquals(listOf("Noodle voucher"), life.takenBy("4001").map { it.coupon.name })

            rides.setState(id, 1, 2, "Driver arrived", "driver_arrived_start", "Your driver has arrived")
            assertEquals(inquiry.getString(R.string.special_bus_has_arrived_at_the_boarding_place),
                waitFor { status.text.toString().takeIf { "arrived" in it } })
        } finally {
            life.rideCoupons.clear()
            socket.destroy()
        }
    }

    /**
     * Comfort, Wallet in the pay-type dialog (instead of the city's first pay type, cash) and a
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
        assertEquals("2.41", waitFor { rowText(carList(inquiry), 2, R.id.tv_staff_vip_price)?.takeIf { it != "3.91" } })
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
