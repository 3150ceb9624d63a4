package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.zennorel.core.util.ViewPagerUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.fragment.BaseOrderListFragment
import com.zennorel.stubserver.ListsRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: the order lists show the signed-in user's orders from the server, by tab, and open them. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }

        /** Signs [user] in as a stored account would, and gives the server a fresh order book. */
        fun signIn(user: StubServer.User): ListsRoutes {
            SignInSteps.signIn(user)
            return StubServer.shared.routes.filterIsInstance<ListsRoutes>().first().apply { orders.clear() }
        }

        fun shownIds(list: BaseOrderListFragment) = list.getAdapter()!!.data.map { it.order_id }
    }

    private val user = StubServer.User("3101", "855", "31013101", "123456", "Vanna")
    private lateinit var routes: ListsRoutes

    @Before
    fun reset() {
        routes = signIn(user)
    }

    private fun order(useType: Int, status: Int, daysAgo: Int, owner: StubServer.User = user) = routes.addOrder(
        owner, useType, status, "10.00", 1, System.currentTimeMillis() - daysAgo * 86_400_000L, "Central Market", "Airport"
    )["order_id"] as String

    @Test
    fun allOrdersListsTheUsersOrdersNewestFirstAndOpensOne() {
        val old = order(0, 2, 3)
        val booked = order(1, 0, 1)
        order(0, 2, 1, StubServer.User("3102", "855", "31023102", "123456", "Other"))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AllOrderListActivity.start(caller)
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(AllOrderListActivity::class.java, intent).setup().get()
        val list = screen.supportFragmentManager.findFragmentById(R.id.all_order_list_fragment) as BaseOrderListFragment

        assertEquals(listOf(booked, old), waitFor { shownIds(list).takeIf { it.isNotEmpty() } })
        list.onItemClick(list.getAdapter(), null, 1)
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(OrderStrokeDetailActivity::class.java.name, detail.component?.className)
        assertEquals(old, detail.getStringExtra("order_id"))
    }

    @Test
    fun bookedOrderTabsShowOnlyTheirState() {
        val waiting = order(1, 0, 1)
        val failed = order(1, 6, 2)
        order(0, 0, 1)
        val screen = Robolectric.buildActivity(SubscribeOrderPageActivity::class.java, Intent()).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        val all = ViewPagerUtil.getFragment(pager, 0) as BaseOrderListFragment
        assertEquals(listOf(waiting, failed), waitFor { shownIds(all).takeIf { it.size == 2 } })

        pager.currentItem = 3
        val fail = ViewPagerUtil.getFragment(pager, 3) as BaseOrderListFragment
        assertEquals(listOf(failed), waitFor { shownIds(fail).takeIf { it.isNotEmpty() } })
    }
}
