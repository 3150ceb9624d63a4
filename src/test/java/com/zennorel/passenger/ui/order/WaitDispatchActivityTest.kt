package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The wait screen holds the new order; the passenger may cancel it with a reason. */
@RunWith(RobolectricTestRunner::class)
class WaitDispatchActivityTest : StubServerTestBase() {
    private val server get() = StubServer.shared
    private val rides get() = server.routes.filterIsInstance<OrderRoutes>().first()

    @Before
    fun signIn() {
        val user = StubServer.User("4002", "855", "22334455", "pw1234", "Chan")
        rides.orders.clear()
        SignInSteps.signIn(user)
        OrderManager.instance.clearOrder()
    }

    /** The running order stays in OrderManager (a singleton) for the next test class otherwise. */
    @After
    fun noRunningOrder() = OrderManager.instance.clearOrder()

    /** Home with the city's data in, the order the inquiry posts (as SelectLimousineImpl.postOrder does), then the wait screen it opens. */
    private fun waitScreen(): ActivityController<WaitDispatchActivity> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { home.get().findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
        home.pause().stop()
        OrderManager.instance.saveOrder(postRide())
        return Robolectric.buildActivity(WaitDispatchActivity::class.java,
            Intent(PassengerApplication.getInstance(), WaitDispatchActivity::class.java)).setup()
    }

    @Test
    fun cancellingWithAReasonCancelsTheOrderAndLeaves() {
        val wait = waitScreen().get()
        val id = OrderManager.instance.order.order_id
        val cancel = wait.findViewById<TextView>(R.id.btn_cancel_order)
        assertEquals("Cancel order", cancel.text.toString())
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // While no driver has taken the order, the city's reasons for cancelling a dispatch are offered, then "Other".
        val reasons = wait.supportFragmentManager.findFragmentByTag("CancelReasonOptFragment")!!.requireView()
        val list = reasons.findViewById<RecyclerView>(R.id.recycler_view).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1000, 2000)
        }
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_reason) }
        assertEquals(listOf("Waited too long", "Booked by mistake", "Wrong pickup point", "Other reason"), rows.map { it.text.toString() })
        // No listed reason applies: "Other" asks for the passenger's own words.
        rows.last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val other = wait.supportFragmentManager.findFragmentByTag("CancelOtherReasonOptFragment")!!.requireView()
        // Without a reason typed there is nothing to submit.
        assertFalse(other.findViewById<View>(R.id.tv_submit).isEnabled)
        other.findViewById<EditText>(R.id.et_reason).setText("Plans changed")
        other.findViewById<View>(R.id.tv_submit).performClick()

        assertEquals(true, waitFor { wait.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(wait).resultCode)
        assertEquals(listOf(3, "Plans changed"), rides.orders[id]!!.let { listOf(it["status"], it["cancel_remark"]) })
        assertFalse(OrderManager.instance.hasOrder())
    }

    /** Turning the phone while the reasons are open rebuilds the sheet on the turned screen. */
    @Test
    fun theReasonsStayOpenWhenThePhoneIsTurned() {
        val wait = waitScreen()
        wait.get().findViewById<View>(R.id.btn_cancel_order).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        wait.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(wait.get().supportFragmentManager.findFragmentByTag("CancelReasonOptFragment")?.view)
    }
}
