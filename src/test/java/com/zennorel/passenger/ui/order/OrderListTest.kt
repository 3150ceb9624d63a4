/*
 * Tests for the order lists, run against the stub server's order routes. Before each test the user
 * signs in and the order book is emptied, and rides are then created through the server as each
 * test needs. The helpers reach the all-orders screen through its start method and read the ids a
 * list fragment's adapter holds. The tests cover order and paging, tabs and sorting, the empty
 * view, and the export list's filter.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.order.fragment.ExportItineraryListFragment
import androidx.viewpager.widget.ViewPager
import com.zennorel.core.util.ViewPagerUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.fragment.BaseOrderListFragment
import com.zennorel.stubserver.ListsRoutes
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The order lists show the signed-in user's orders from the server, by tab, and open them. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest : StubServerTestBase() {
    companion object {
        /** Signs [user] in as a stored account would, and gives the server a fresh order book. */
        fun signIn(user: StubServer.User): ListsRoutes {
            SignInSteps.signIn(user)
            StubServer.shared.routes.filterIsInstance<OrderRoutes>().first().orders.clear()
            return StubServer.shared.routes.filterIsInstance<ListsRoutes>().first()
        }

        /**
         * Reads the ids in the adapter's current data in shown order; it throws if the fragment
         * has no adapter yet.
         */
        fun shownIds(list: BaseOrderListFragment) = list.getAdapter()!!.data.map { it.order_id }
    }

    private val user = StubServer.User("3101", "855", "31013101", "123456", "Vanna")
    private val rides get() = StubServer.shared.routes.filterIsInstance<OrderRoutes>().first()

    @Before
    fun reset() {
        signIn(user)
    }

    /** A ride booked for [days] days ahead, as the booking form posts it. */
    private fun booked(days: Int) = arrayOf("use_type" to "1", "start_time" to "${System.currentTimeMillis() / 1000 + days * 86_400}")

    private fun allOrders(): AllOrderListActivity {
        // The screen is built from the intent its start method records, as the app would launch
        // it.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AllOrderListActivity.start(caller)
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(AllOrderListActivity::class.java, intent).setup().get()
    }

    private fun listIn(screen: AllOrderListActivity) =
        screen.supportFragmentManager.findFragmentById(R.id.all_order_list_fragment) as BaseOrderListFragment

    @Test
    fun allOrdersListsTheUsersOrdersNewestFirstAndOpensOne() {
        val old = rideToTheEnd()
        // booked(1) sets start_time to now plus 86 400 seconds, in Unix seconds.
        val booked = postRide(*booked(1)).order_id
        // Another passenger's ride.
        SignInSteps.signIn(StubServer.User("3102", "855", "31023102", "123456", "Other"))
        rideToTheEnd()
        SignInSteps.signIn(user)
        val screen = allOrders()
        val list = listIn(screen)

        // The booked ride is newer than the finished one, so it comes first.
        assertEquals(listOf(booked, old), waitFor { shownIds(list).takeIf { it.isNotEmpty() } })
        // The second row's body, as the screen lays it out, is tapped.
        waitFor { list.mRecyclerView.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.ll_layout)?.takeIf { it.height > 0 } }!!
            .performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(OrderStrokeDetailActivity::class.java.name, detail.component?.className)
        assertEquals(old, detail.getStringExtra("order_id"))
        val shown = Robolectric.buildActivity(OrderStrokeDetailActivity::class.java, detail).setup().get()
        // takeIf keeps polling until the header is actually shown.
        assertTrue(waitFor { shown.findViewById<View>(R.id.llt_head)?.isShown?.takeIf { it } } == true)
    }

    @Test
    fun bookedOrderTabsShowOnlyTheirState() {
        rideToTheEnd()
        val failed = postRide(*booked(2)).order_id
        // The second booking is moved to a failed dispatch, so the tabs differ.
        rides.setState(failed, 6, 0, "No driver found", "dispatch_fail", "No driver found")
        val waiting = postRide(*booked(1)).order_id
        val screen = Robolectric.buildActivity(SubscribeOrderPageActivity::class.java, Intent()).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        val all = ViewPagerUtil.getFragment(pager, 0) as BaseOrderListFragment
        // Only the two bookings are listed, the newer booking first; the finished ride is not in
        // this screen.
        assertEquals(listOf(waiting, failed), waitFor { shownIds(all).takeIf { it.size == 2 } })
        // The menu's sort panel: oldest booking first.
        shadowOf(screen).clickMenuItem(R.id.menu_sort)
        screen.findViewById<View>(R.id.rb_ordertime_asc).performClick()
        // Sorting oldest booking first puts the failed booking ahead of the waiting one.
        assertEquals(listOf(failed, waiting), waitFor { shownIds(all).takeIf { it == listOf(failed, waiting) } })

        // Tab 3 is the one expected to show only the failed booking.
        pager.currentItem = 3
        val fail = ViewPagerUtil.getFragment(pager, 3) as BaseOrderListFragment
        assertEquals(listOf(failed), waitFor { shownIds(fail).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun moreOrdersLoadPageByPage() {
        // Twelve finished rides, reversed so the ids run newest first.
        val ids = (1..12).map { rideToTheEnd() }.reversed()
        val list = listIn(allOrders())
        // The first page holds ten rows; one more-request brings the other two.
        assertEquals(ids.take(10), waitFor { shownIds(list).takeIf { it.isNotEmpty() } })
        list.onLoadMoreRequested()
        assertEquals(ids, waitFor { shownIds(list).takeIf { it.size > 10 } })
    }

    @Test
    fun noOrdersShowTheEmptyView() {
        val list = listIn(allOrders())
        waitFor { list.loadDataLayout.status.takeIf { it == LoadDataLayout.EMPTY } }
        // The empty text is found by searching the fragment's whole view tree.
        val empty = views(list.requireView()).filterIsInstance<TextView>().first { it.text == list.getString(R.string.load_data_empty) }
        assertTrue(empty.isShown && empty.height > 0)
    }

    /** The export list's filter: today as start and end date and the first city leave one of three trips. */
    @Test
    fun filterByStartDateAndCityNarrowsTheList() {
        // The app's index data is saved here and restored in finally, since this test swaps in two
        // service cities.
        val indexData = ServiceCityManager.instance.indexData
        ServiceCityManager.instance.indexData = Gson().fromJson(
            """{"service_cities":[{"id":1,"name":"Phnom Penh"},{"id":2,"name":"Siem Reap"}]}""", IndexDataBean::class.java)
        try {
            // Three rides: today from the first city, today from city 2, and a booking three days
            // ahead; only the first matches the filter.
            val today = rideToTheEnd()
            rideToTheEnd("from_city_id" to "2")
            rideToTheEnd(*booked(3))
            val screen = allOrders()
            screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_export_itinerary))
            val export = Robolectric.buildActivity(ExportItineraryListActivity::class.java,
                shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
            val list = export.supportFragmentManager.findFragmentById(R.id.export_itinerary_list_fragment) as ExportItineraryListFragment
            assertEquals(3, waitFor { shownIds(list).size.takeIf { it == 3 } })

            export.findViewById<View>(R.id.tv_start_date).performClick()
            val confirm = export.getString(R.string.common_comfirn)
            // The date dialog's confirm button is found by its text and tapped without changing
            // the date.
            views(ShadowDialog.getLatestDialog().window!!.decorView).first { (it as? TextView)?.text == confirm }.performClick()
            export.findViewById<View>(R.id.tv_end_date).performClick()
            views(ShadowDialog.getLatestDialog().window!!.decorView).first { (it as? TextView)?.text == confirm }.performClick()
            val cities = export.findViewById<RecyclerView>(R.id.rv_city).adapter as BaseQuickAdapter<*, *>
            // Position 0 is the first of the two cities, Phnom Penh.
            cities.onItemClickListener.onItemClick(cities, null, 0)
            export.findViewById<View>(R.id.tv_ok).performClick()
            assertEquals(listOf(today), waitFor { shownIds(list).takeIf { it.size == 1 } })
        } finally {
            // The index data the app had stays for the next tests (e.g. the pay screen reads its configs).
            ServiceCityManager.instance.indexData = indexData
            ServiceCityManager.instance.serviceCities.clear()
        }
    }

    @Test
    fun crossedOrTooHighAmountsInTheFilterSayWhatIsWrong() {
        val screen = allOrders()
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_export_itinerary))
        val export = Robolectric.buildActivity(ExportItineraryListActivity::class.java,
            shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
        assertEquals("Filter", export.findViewById<TextView>(R.id.tv_order_filter).text.toString())
        export.findViewById<EditText>(R.id.edit_low_money).setText("50")
        export.findViewById<EditText>(R.id.edit_high_money).setText("10")
        export.findViewById<View>(R.id.tv_ok).performClick()
        // A lowest amount of 50 above a highest of 10 is refused before any request.
        SignInSteps.assertToast("The lowest amount must not exceed the highest")
        Thread.sleep(600) // the button takes one tap per 500 ms
        // 10000 is one above the 9999 limit.
        export.findViewById<EditText>(R.id.edit_low_money).setText("10000")
        export.findViewById<View>(R.id.tv_ok).performClick()
        SignInSteps.assertToast("The amount must not exceed 9999")
        // An amount too long for a whole number is refused the same way.
        ShadowToast.reset()
        Thread.sleep(600)
        // Eleven digits exceed the range of an Int, and must still give the limit message rather
        // than fail.
        export.findViewById<EditText>(R.id.edit_low_money).setText("12345678901")
        export.findViewById<View>(R.id.tv_ok).performClick()
        SignInSteps.assertToast("The amount must not exceed 9999")
    }

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
