package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.zennorel.business.view.LoadingDialog
import com.zennorel.passenger.R
import com.zennorel.business.manager.LocationHelper
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.fragment.CompanySelectLimousineFragment
import com.zennorel.passenger.ui.home.fragment.IntercityHailingFragment
import com.zennorel.passenger.ui.home.fragment.RentalReservationFragment
import com.zennorel.passenger.ui.home.fragment.SelectDiscountCouponFragment
import com.zennorel.passenger.ui.home.model.PickupAndDropOffEvent
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.order.OrderListTest.Companion.signIn
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.PayRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Chartered car: a package, a time and a pay type are chosen and the booking is posted. */
@RunWith(RobolectricTestRunner::class)
class RentalReservationActivityTest : StubServerTestBase() {
    private val user = StubServer.User("3401", "855", "34013401", "123456", "Chea")
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @Before
    fun reset() {
        signIn(user)
        rides.orders.clear()
        OrderManager.instance.clearOrder()
        // A home screen of an earlier test would otherwise take the next location fix as the departure.
        LocationHelper.instance.disconnectClient()
        home()
        OrderManager.instance.setDeparture(CacheLocationBean().apply {
            name = "Central Market"; address = name; latitude = 11.5696; longitude = 104.9210; city_id = 1
        })
    }

    /** The placed charter must not reach the next test's start (OrderManager lives across tests), nor a screen left open its order. */
    @After
    fun dropOrder() {
        SignInSteps.closeAll()
        OrderManager.instance.clearOrder()
        rides.orders.clear()
        accounts.companyMembers.remove("3402")
        SPUtils.getInstance().remove("pay_type" + user.uid)
    }

    private val accounts get() = StubServer.shared.routes.filterIsInstance<AccountRoutes>().first()

    /** The city data home fetches for the signed-in user (MainPresenterImpl), with Phnom Penh as the departure's city. */
    private fun home() {
        ServiceCityManager.instance.indexData = ApiManager.awesomeService.getIndexData().blockingFirst().data
        ServiceCityManager.instance.departure = ServiceCityManager.instance.serviceCities[0]
    }

    private fun place(name: String, lat: Double, lng: Double, source: Int) = CacheLocationEvent(CacheLocationBean().apply {
        this.name = name; address = name; latitude = lat; longitude = lng; this.source = source
    })

    /** Hears what the airport screen tells home. */
    class HomeListener {
        var heard: PickupAndDropOffEvent? = null

        @Subscribe
        fun onEvent(event: PickupAndDropOffEvent) { heard = event }
    }

    /** The screen [start] opens from a plain caller, as home's entry opens it. */
    private fun <T : Activity> opened(screen: Class<T>, start: (Activity) -> Unit): T {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(caller)
        val next = shadowOf(caller).nextStartedActivityForResult?.intent ?: shadowOf(caller).nextStartedActivity
        return SignInSteps.open(screen, next)
    }

    /** Confirms the time picker on its first bookable time. */
    private fun pickFirstTime(screen: Activity, timeLayout: View) {
        timeLayout.performClick()
        waitFor { true } // the wheels narrow to the bookable hours once the date wheel reports its day
        ShadowDialog.getLatestDialog().window!!.decorView.withText(screen.getString(R.string.common_comfirn))!!.performClick()
        Thread.sleep(600)
    }

    private fun shownMessage() = waitFor {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    private fun tapRow(list: RecyclerView, row: Int, id: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val item = list.findViewHolderForAdapterPosition(row)!!.itemView
        item.findViewById<View>(id).performClick()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Taps [confirm] while the server holds the order's post until the screen has been looked at: true when the loading
     * dialog shown last still shows meanwhile, so the booking can't be sent twice.
     */
    private fun loadingWhilePosting(confirm: View): Boolean {
        val orders = rides
        val index = StubServer.shared.routes.indexOf(orders)
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // Replaced in place, not added: the server's threads may be going through the list.
        StubServer.shared.routes[index] = StubServer.Routes { path, params, user ->
            if (path == "/order/post_order") { held.countDown(); release.await(10, TimeUnit.SECONDS) }
            orders.answer(path, params, user)
        }
        try {
            confirm.performClick()
            waitFor { held.count.takeIf { it == 0L } }
            return ShadowDialog.getShownDialogs().last { it is LoadingDialog }.isShowing
        } finally {
            release.countDown()
            StubServer.shared.routes[index] = orders
        }
    }

    /** Opens the charter as home's "rental_service" entry does and picks the 8-hour package, the first bookable time and cash. */
    private fun booking(): RentalReservationFragment {
        val screen = opened(RentalReservationActivity::class.java) { RentalReservationActivity.start(it) }
        val charter = waitFor { screen.supportFragmentManager.fragments.firstOrNull { it is RentalReservationFragment } as RentalReservationFragment? }!!
        waitFor { charter.packageRecycler.adapter?.itemCount?.takeIf { it == 2 } }
        (charter.packageRecycler.adapter as BaseQuickAdapter<*, *>).run { onItemClickListener.onItemClick(this, null, 1) }
        pickFirstTime(screen, charter.selectTimeLayout)
        charter.mTvPayType.performClick()
        // The server's pay types (cash, wallet, ABA, CMCB and the row that adds a card) replace the cached list while the picker shows.
        val pays = waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.adapter?.itemCount == 5 } }!!
        tapRow(pays, 0, R.id.llt_item_main)
        assertEquals("Cash", pays.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        return charter
    }

    @Test
    fun charterIsPostedWithThePackageTimeAndPayType() {
        val charter = booking()
        val time = OrderManager.instance.order.start_time
        assertTrue(time * 1000 >= System.currentTimeMillis() - 60_000)
        assertTrue(charter.confirmButton.isEnabled)
        assertTrue(loadingWhilePosting(charter.confirmButton))
        val order = waitFor { rides.orders.values.firstOrNull() }!!
        assertEquals(listOf(30, "Central Market", time, 21, "Cash"),
            listOf(order["use_type"], order["start_address"], order["start_time"], order["strategy_id"], order["display_pay_type"]))
        assertEquals("Order placed", shownMessage())
    }

    /** The picker only offers times from now on; a time that has passed meanwhile is refused by the server's check. */
    @Test
    fun aTimeThatHasPassedIsRefused() {
        val charter = booking()
        OrderManager.instance.order.start_time = System.currentTimeMillis() / 1000 - 3600
        charter.confirmButton.performClick()
        assertEquals("The booking time has passed, please choose another",
            waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() })
        assertTrue(rides.orders.isEmpty())
    }

    /** Home's "pickup_icon" entry: the city's airport, a time, a flight and a destination go to the inquiry it opens, showing the fares. */
    private fun airportInquiry(): InquiryActivity {
        val screen = opened(PickupAndDropOffAirportActivity::class.java) { PickupAndDropOffAirportActivity.start(it) }
        waitFor { OrderManager.instance.order.start_address?.takeIf { it == "Phnom Penh International Airport" } }
        pickFirstTime(screen, screen.findViewById(R.id.llt_select_time))
        screen.findViewById<View>(R.id.llt_flight_number).performClick()
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.et_remarks).setText("KH101")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        screen.findViewById<View>(R.id.llt_destination).performClick()
        val home = HomeListener().also { EventBus.getDefault().register(it) }
        // What the destination search hands back.
        EventBus.getDefault().post(place("Riverside", 11.5740, 104.9280, 100))
        EventBus.getDefault().unregister(home)
        assertTrue(screen.isFinishing)
        assertEquals(1, home.heard?.type)
        // Home answers the event by opening the inquiry for the trip (MainActivity.onPickupAndDropOffEvent).
        val inquiry = Robolectric.buildActivity(InquiryActivity::class.java, Intent().putExtra("EXTRA_DATA", "")).setup().get()
        waitFor { inquiry.findViewById<RecyclerView>(R.id.rv_limousine_select).adapter?.itemCount?.takeIf { it == 3 } }
        return inquiry
    }

    /** The airport pickup's inquiry books the ride with its flight and time. */
    @Test
    fun airportPickupIsPostedWithTheFlightNumber() {
        val inquiry = airportInquiry()
        val time = OrderManager.instance.order.start_time
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val order = waitFor { rides.orders.values.firstOrNull() }!!
        assertEquals(listOf(2, "Phnom Penh International Airport", "Riverside", "KH101", time),
            listOf(order["use_type"], order["start_address"], order["end_address"], order["flight_num"], order["start_time"]))
        assertEquals("Order placed", shownMessage())
    }

    /**
     * A booked time that has expired while the inquiry stayed open (the earliest slot, 20 minutes ahead when picked, is
     * 5 minutes ahead a quarter of an hour later) is refused by the server in a dialog; nothing is booked.
     */
    @Test
    fun anAirportPickupWhoseTimeHasExpiredIsRefusedInADialog() {
        val inquiry = airportInquiry()
        OrderManager.instance.order.start_time = System.currentTimeMillis() / 1000 + 300
        val shown = ShadowDialog.getShownDialogs().size
        inquiry.findViewById<View>(R.id.btn_start).performClick()
        val dialog = waitFor { ShadowDialog.getShownDialogs().drop(shown).firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }!!
        assertEquals("This booking time has expired, please choose a later time", dialog.findViewById<TextView>(android.R.id.message)?.text?.toString())
        assertTrue(rides.orders.isEmpty())
    }

    /** The pick-up's destination is asked for only once a time and then a flight are given. */
    @Test
    fun airportDestinationWaitsForTheTimeAndTheFlight() {
        val screen = opened(PickupAndDropOffAirportActivity::class.java) { PickupAndDropOffAirportActivity.start(it) }
        val destination = screen.findViewById<View>(R.id.llt_destination)
        destination.performClick()
        assertEquals(screen.getString(R.string.select_departure_time), toastText())
        pickFirstTime(screen, screen.findViewById(R.id.llt_select_time))
        destination.performClick()
        assertEquals(screen.getString(R.string.select_flight_number), toastText())
        assertNull(shadowOf(screen).nextStartedActivityForResult)
    }

    /** The intercity tab of the same screen with a departure, the first bookable time and a destination in another city. */
    private fun intercityRide(): IntercityHailingFragment {
        val screen = opened(RentalReservationActivity::class.java) { RentalReservationActivity.start(it) }
        screen.findViewById<TabLayout>(R.id.tlt_rental).getTabAt(1)!!.select()
        val ride = waitFor { screen.supportFragmentManager.fragments.firstOrNull { it is IntercityHailingFragment } as IntercityHailingFragment? }!!
        waitFor { ride.provincialCities?.takeIf { it.isNotEmpty() } }
        // What the departure search hands back; the server names its city.
        EventBus.getDefault().post(place("Central Market", 11.5696, 104.9210, 41))
        waitFor { OrderManager.instance.order.city_text?.takeIf { it == "Phnom Penh" } }
        pickFirstTime(screen, ride.layoutSelectTime)
        ride.layoutDestination.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        EventBus.getDefault().post(place("Old Market", 13.3540, 103.8550, 40))
        waitFor { ride.btnConfirm.isEnabled.takeIf { it } }
        return ride
    }

    /** Row [row] of the ride's pay-type picker (cash, wallet, ABA, CMCB, add a card), confirmed. */
    private fun pickPayType(ride: IntercityHailingFragment, row: Int) {
        ride.mTvPayType.performClick()
        val pays = waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.adapter?.itemCount == 5 } }!!
        tapRow(pays, row, R.id.llt_item_main)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
    }

    /** The intercity ride paid by wallet. */
    @Test
    fun intercityRideIsPostedToTheChosenCity() {
        StubServer.shared.routes.filterIsInstance<PayRoutes>().first().setBalance(user, 500.0)
        val ride = intercityRide()
        pickPayType(ride, 1)
        assertTrue(loadingWhilePosting(ride.btnConfirm))
        val order = waitFor { rides.orders.values.firstOrNull() }!!
        assertEquals(listOf(40, "Central Market", "Old Market", "Siem Reap", "Wallet", OrderManager.instance.order.start_time),
            listOf(order["use_type"], order["start_address"], order["end_address"], order["to_city_name"], order["display_pay_type"], order["start_time"]))
        assertEquals("Order placed", shownMessage())
    }

    /** A round trip is priced as one (the way there and back) and booked as one. */
    @Test
    fun intercityRoundTripIsPricedAndBookedAsOne() {
        val ride = intercityRide()
        val oneWayFare = ride.selectedCar!!.discount_price
        ride.slItemRoundTrip.performClick()
        waitFor { ride.selectedCar?.discount_price?.takeIf { it != oneWayFare } }
        pickPayType(ride, 0)
        val roundTripFare = ride.selectedCar!!.discount_price
        ride.btnConfirm.performClick()
        val order = waitFor { rides.orders.values.firstOrNull() }!!
        assertEquals(listOf(2, roundTripFare, "Old Market"), listOf(order["is_back"], order["total"], order["end_address"]))
    }

    /** The intercity ride's coupon row opens the coupon picker. */
    @Test
    fun intercityCouponRowOpensTheCouponPicker() {
        val ride = intercityRide()
        ride.discountCouponView.performClick()
        assertTrue(waitFor { ride.childFragmentManager.findFragmentByTag("select_discount") } is SelectDiscountCouponFragment)
    }

    /** Home's "invite_icon" entry for a company member: the ride goes on company pay with the chosen rule as its reason. */
    @Test
    fun companyRideIsPostedOnCompanyPay() {
        // A user of its own: the server offers a user's last pay type to their next booking.
        val member = StubServer.User("3402", "855", "34023402", "123456", "Dara")
        accounts.companyMembers[member.uid] = AccountRoutes.CompanyMember("Acme", 100.0)
        signIn(member)
        assertEquals(1, UserManeger.instance.account?.is_enp_member)
        home()
        OrderManager.instance.clearOrder()
        val screen = opened(CompanyUseCarActivity::class.java) { CompanyUseCarActivity.startActivity(it) }
        assertEquals("Acme", waitFor { screen.findViewById<TextView>(R.id.tv_company_name).text.toString().takeIf { it.isNotEmpty() } })
        EventBus.getDefault().post(place("Central Market", 11.5696, 104.9210, CacheLocationBean.SOURE_COMPANY_USE_CAR_DEPARTURE))
        waitFor { OrderManager.instance.hasDeparture().takeIf { it } }
        EventBus.getDefault().post(place("Riverside", 11.5740, 104.9280, CacheLocationBean.SOURE_COMPANY_USE_CAR_DESTINATION))
        val cars = screen.supportFragmentManager.fragments.first { it is CompanySelectLimousineFragment } as CompanySelectLimousineFragment
        waitFor { screen.findViewById<RecyclerView>(R.id.rv_limousine_select).adapter?.itemCount?.takeIf { it == 3 } }
        cars.clRuleName.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(loadingWhilePosting(cars.btnStart))
        val order = waitFor { rides.orders.values.firstOrNull() }!!
        assertEquals(listOf(0, "Central Market", "Riverside", "Company", "Business trip-Client visit"),
            listOf(order["use_type"], order["start_address"], order["end_address"], order["display_pay_type"], order["use_remark"]))
        assertEquals(WaitDispatchActivity::class.java.name, waitFor { shadowOf(screen).nextStartedActivityForResult }?.intent?.component?.className)
    }
}
