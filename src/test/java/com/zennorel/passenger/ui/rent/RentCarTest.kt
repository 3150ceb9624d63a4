/*
 * Runs the car rental flow in Robolectric against the shared StubServer. The rental list is opened
 * from a bare caller activity and filtered to one model through the model popup. Then that model's
 * details screen is filled in and submitted. ListsRoutes, returned by signIn, holds the rental
 * orders the server records, and reset empties it before each test so a single booking can be
 * checked. details returns both the rental screen and the details screen, because the booking test
 * later opens the order list from the rental screen's menu.
 */
package com.zennorel.passenger.ui.rent

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.zennorel.business.view.CommonDialog
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.RentCarManager
import com.zennorel.passenger.ui.order.OrderListTest.Companion.signIn
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.rent.fragment.RentCarListFragment
import com.zennorel.passenger.ui.rent.fragment.RentCarOrderListFragment
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean
import com.zennorel.stubserver.ListsRoutes
import com.zennorel.stubserver.StubServer
import java.time.Duration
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

/** A car model is chosen from the server's lists, booked with a city, rent type and remark, and listed. */
@RunWith(RobolectricTestRunner::class)
class RentCarTest : StubServerTestBase() {
    private val user = StubServer.User("3301", "855", "33013301", "123456", "Dara")
    private lateinit var routes: ListsRoutes

    @Before
    fun reset() {
        // The signIn shared from OrderListTest returns the ListsRoutes whose rentOrders these
        // tests read.
        routes = signIn(user)
        // Emptied so that the single() and isEmpty() checks below see only this test's bookings.
        routes.rentOrders.clear()
        RentCarManager.instance.days = "0" // the filter kept by a rental screen of an earlier test
        // Home opens the rental only once a city was chosen there (OrderInfoLayout, "car_rent").
        SPUtils.getInstance().put("sp_choose_city${user.uid}", """{"city_id":1,"cityName":"Phnom Penh"}""")
    }

    /** Lays [list] out and taps the view [id] (or the row) of row [row]. */
    private fun tapRow(list: RecyclerView, row: Int, id: Int = View.NO_ID) {
        // This fixed 1080 by 1920 measure and layout pass binds the rows.
        // findViewHolderForAdapterPosition returns null for a row that was never laid out, and the
        // !! below would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        // When id is NO_ID, the tap goes to the whole row view instead of a child view.
        val item = list.findViewHolderForAdapterPosition(row)!!.itemView
        (if (id == View.NO_ID) item else item.findViewById(id)).performClick()
    }

    /** Opens the rental as home does, narrows the list to the Prius by the model filter and opens its details. */
    private fun details(): Pair<Activity, Activity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // RentCarActivity.start starts the screen for a result, so its Intent is read from
        // nextStartedActivityForResult and not from nextStartedActivity.
        RentCarActivity.start(caller)
        val rent = Robolectric.buildActivity(RentCarActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val list = rent.supportFragmentManager.findFragmentById(R.id.fragment_rent_car_list) as RentCarListFragment
        // The adapter holds untyped items, so each one is cast to RentCarInfoBean to read its
        // title.
        fun titles() = list.adapter.data.map { (it as RentCarInfoBean).display_title }
        // The unfiltered list from the server has three models, with the Prius in position 1.
        assertEquals(listOf("Toyota Camry", "Toyota Prius", "Honda CR-V"), waitFor { titles().takeIf { it.isNotEmpty() } })
        rent.findViewById<TextView>(R.id.tv_select_by_model).performClick()
        // Advances the main looper 400 ms so that work posted with a delay after the filter tap
        // runs before the latest popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val popup = shadowOf(rent.application).latestPopupWindow.contentView
        // Picks row 1 of the model list and confirms it. The list is then expected to hold the
        // Prius alone.
        tapRow(popup.findViewById(R.id.rv_select), 1)
        popup.findViewById<View>(R.id.tv_confirm_button).performClick()
        assertEquals(listOf("Toyota Prius"), waitFor { titles().takeIf { it.size == 1 } })
        // Calls the fragment's click handler directly, with no view, for row 0, which is the only
        // row left.
        list.onItemClick(list.adapter, null, 0)
        val intent = shadowOf(rent).nextStartedActivityForResult.intent
        val details = Robolectric.buildActivity(RentCarDetailsActivity::class.java, intent).setup().get()
        assertEquals("Toyota Prius", waitFor { details.findViewById<TextView>(R.id.tv_details_title).text.toString().takeIf { it.isNotEmpty() } })
        // The rental types and cities come in a second answer; the first type is preselected once it is in.
        waitFor { details.findViewById<TextView>(R.id.tv_rent_car_type).text.toString().takeIf { it.isNotEmpty() } }
        return rent to details
    }

    @Test
    fun carIsBookedWithCityTypeAndRemarkAndListed() {
        val (rent, details) = details()
        details.findViewById<TextView>(R.id.tv_rent_car_city).performClick()
        // The city picker and the rent type picker both use the rv_rent_car_type list. Row 1 here
        // is the second city.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_rent_car_type), 1, R.id.tv_content)
        assertEquals("Siem Reap", details.findViewById<TextView>(R.id.tv_rent_car_city).text.toString())
        // Lets 600 ms of real time pass before the next tap. This is wall-clock time, which the
        // looper idling above does not advance.
        Thread.sleep(600)
        details.findViewById<TextView>(R.id.tv_rent_car_type).performClick()
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_rent_car_type), 1, R.id.tv_content)
        // Choosing the second rent type sets the shown spend to 210. The stored booking later
        // reads 6 day(s).
        assertEquals("210", details.findViewById<TextView>(R.id.tv_rent_car_details_spend).text.toString())
        details.findViewById<EditText>(R.id.tv_rent_car_person_name).setText("Dara")
        details.findViewById<EditText>(R.id.tv_rent_car_contact).setText("012345678")
        details.findViewById<TextView>(R.id.tv_rent_car_remark).performClick()
        // The remark screen is built as a separate activity, so its result is handed back to the
        // details screen by hand with receiveResult.
        val remarkStart = shadowOf(details).nextStartedActivityForResult
        val remark = Robolectric.buildActivity(RentCarRemarkActivity::class.java, remarkStart.intent).setup().get()
        remark.findViewById<EditText>(R.id.et_remark).setText("Child seat please")
        remark.findViewById<TextView>(R.id.tv_confirm).performClick()
        shadowOf(details).receiveResult(remarkStart.intent, Activity.RESULT_OK, shadowOf(remark).resultIntent)
        Thread.sleep(600)
        details.findViewById<TextView>(R.id.tv_submit).performClick()

        // The booking's answer shows a CommonDialog (the loading dialog comes before it).
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? CommonDialog)?.takeIf { it.isShowing } } is Dialog)
        // single() fails if the submit recorded no booking or more than one.
        val booked = routes.rentOrders.single()
        // The recorded booking must carry the chosen city, the model, the rent days, the remark
        // and the typed contact name.
        assertEquals(listOf("Siem Reap", "Toyota Prius", "6 day(s)", "Child seat please", "Dara"),
            listOf(booked["city"], booked["display_title"], booked["display_rent_day"], booked["remark"], booked["contact_name"]))

        // The menu item starts the order list with a plain start, so its Intent is read from
        // nextStartedActivity.
        rent.onOptionsItemSelected(RoboMenuItem(R.id.menu_rent_order))
        val orders = Robolectric.buildActivity(RentCarOrderListActivity::class.java, shadowOf(rent).nextStartedActivity).setup().get()
        val list = orders.supportFragmentManager.findFragmentById(R.id.fragment_rent_car_order_list) as RentCarOrderListFragment
        val rows = waitFor { list.adapter.data.takeIf { it.isNotEmpty() } }!!
        // The one listed order must be the booking the server recorded, matched by its sn.
        assertEquals(booked["sn"], (rows.single() as RentCarOrderListInfoBean).sn)
    }

    @Test
    fun bookingWithoutAContactIsRefused() {
        val details = details().second
        // details() fills in no person name or contact, so this submit must be refused.
        Thread.sleep(600)
        details.findViewById<TextView>(R.id.tv_submit).performClick()
        // The refusal is shown as a toast, and no rental order reaches the server.
        assertEquals(details.getString(R.string.please_choose_rent_car_name_text), waitFor { toastText() })
        assertTrue(routes.rentOrders.isEmpty())
    }
}
