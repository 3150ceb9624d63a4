package com.zennorel.passenger.ui.rent

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.OrderListTest.Companion.signIn
import com.zennorel.passenger.ui.order.OrderListTest.Companion.waitFor
import com.zennorel.passenger.ui.rent.fragment.RentCarListFragment
import com.zennorel.passenger.ui.rent.fragment.RentCarOrderListFragment
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean
import com.zennorel.stubserver.ListsRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 19: cars come from the server, a car is booked with a remark, and the booking is listed. */
@RunWith(RobolectricTestRunner::class)
class RentCarTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val user = StubServer.User("3301", "855", "33013301", "123456", "Dara")
    private lateinit var routes: ListsRoutes

    @Before
    fun reset() {
        routes = signIn(user)
        routes.rentOrders.clear()
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Opens the rent-a-car page as the home page does and the details of its first car. */
    private fun details(): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RentCarActivity.start(caller)
        val rent = Robolectric.buildActivity(RentCarActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val list = rent.supportFragmentManager.findFragmentById(R.id.fragment_rent_car_list) as RentCarListFragment
        val cars = waitFor { list.adapter.data.takeIf { it.isNotEmpty() } }!!
        assertEquals(listOf("Toyota Camry", "Toyota Prius", "Honda CR-V"), cars.map { (it as RentCarInfoBean).display_title })
        list.onItemClick(list.adapter, null, 1)
        val intent = shadowOf(rent).nextStartedActivityForResult.intent
        val details = Robolectric.buildActivity(RentCarDetailsActivity::class.java, intent).setup().get()
        assertEquals("Toyota Prius", waitFor { details.findViewById<TextView>(R.id.tv_details_title).text.toString().takeIf { it.isNotEmpty() } })
        return details
    }

    @Test
    fun carIsBookedWithARemarkAndListed() {
        SPUtils.getInstance().put("sp_choose_city${user.uid}", """{"city_id":2,"cityName":"Siem Reap","latitude":13.36,"longitude":103.86}""")
        val details = details()
        details.findViewById<EditText>(R.id.tv_rent_car_person_name).setText("Dara")
        details.findViewById<EditText>(R.id.tv_rent_car_contact).setText("012345678")
        details.findViewById<TextView>(R.id.tv_rent_car_remark).performClick()
        val remarkStart = shadowOf(details).nextStartedActivityForResult
        val remark = Robolectric.buildActivity(RentCarRemarkActivity::class.java, remarkStart.intent).setup().get()
        remark.findViewById<EditText>(R.id.et_remark).setText("Child seat please")
        remark.findViewById<TextView>(R.id.tv_confirm).performClick()
        shadowOf(details).receiveResult(remarkStart.intent, Activity.RESULT_OK, shadowOf(remark).resultIntent)
        Thread.sleep(600)
        details.findViewById<TextView>(R.id.tv_submit).performClick()

        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } is Dialog)
        val booked = routes.rentOrders.single()
        assertEquals(listOf("Siem Reap", "Child seat please", "Dara"), listOf(booked["city"], booked["remark"], booked["contact_name"]))

        val orders = Robolectric.buildActivity(RentCarOrderListActivity::class.java).setup().get()
        val list = orders.supportFragmentManager.findFragmentById(R.id.fragment_rent_car_order_list) as RentCarOrderListFragment
        val rows = waitFor { list.adapter.data.takeIf { it.isNotEmpty() } }!!
        assertEquals(booked["sn"], (rows.single() as RentCarOrderListInfoBean).sn)
    }

    @Test
    fun bookingWithoutAContactIsRefused() {
        val details = details()
        Thread.sleep(600)
        details.findViewById<TextView>(R.id.tv_submit).performClick()
        assertEquals(details.getString(R.string.please_choose_rent_car_name_text), waitFor { toast() })
        assertTrue(routes.rentOrders.isEmpty())
    }
}
