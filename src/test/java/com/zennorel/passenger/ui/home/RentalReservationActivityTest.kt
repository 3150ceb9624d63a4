package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.zennorel.passenger.R
import com.zennorel.business.manager.LocationHelper
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.fragment.RentalReservationFragment
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.order.OrderListTest.Companion.signIn
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 18, chartered car: a package, a time and a pay type are chosen and the booking is posted. */
@RunWith(RobolectricTestRunner::class)
class RentalReservationActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val user = StubServer.User("3401", "855", "34013401", "123456", "Chea")
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @Before
    fun reset() {
        signIn(user)
        rides.orders.clear()
        OrderManager.instance.clearOrder()
        // A home screen of an earlier test would otherwise take the next location fix as the departure.
        LocationHelper.instance.disconnectClient()
        // What home holds once its city data is in: the pay types the city offers.
        ServiceCityManager.instance.indexData = Gson().fromJson(
            """{"support_pays":[{"pay_type":"wallet_pay","pay_type_name":"Wallet","label":"Wallet","pay_type_int":2}]}""", IndexDataBean::class.java)
        OrderManager.instance.setDeparture(CacheLocationBean().apply {
            name = "Central Market"; address = name; latitude = 11.5696; longitude = 104.9210; city_id = 1
        })
    }

    /** The placed charter must not reach the next test's start (OrderManager lives across tests). */
    @After
    fun dropOrder() {
        OrderManager.instance.clearOrder()
        rides.orders.clear()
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

    /** Opens the charter as home's "rental_service" entry does and picks the 8-hour package, the first bookable time and cash. */
    private fun booking(): RentalReservationFragment {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RentalReservationActivity.start(caller)
        val screen = Robolectric.buildActivity(RentalReservationActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val charter = waitFor { screen.supportFragmentManager.fragments.firstOrNull { it is RentalReservationFragment } as RentalReservationFragment? }!!
        waitFor { charter.packageRecycler.adapter?.itemCount?.takeIf { it == 2 } }
        (charter.packageRecycler.adapter as BaseQuickAdapter<*, *>).run { onItemClickListener.onItemClick(this, null, 1) }
        charter.selectTimeLayout.performClick()
        waitFor { true } // the wheels narrow to the bookable hours once the date wheel reports its day
        ShadowDialog.getLatestDialog().window!!.decorView.withText(screen.getString(R.string.common_comfirn))!!.performClick()
        Thread.sleep(600)
        charter.mTvPayType.performClick()
        // The server's pay types replace the cached list while the picker shows.
        val pays = waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.adapter?.itemCount == 4 } }!!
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
        charter.confirmButton.performClick()
        val order = waitFor { rides.orders.values.firstOrNull() }!!
        assertEquals(listOf(30, "Central Market", time, 21, "Cash"),
            listOf(order["use_type"], order["start_address"], order["start_time"], order["strategy_id"], order["display_pay_type"]))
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
}
