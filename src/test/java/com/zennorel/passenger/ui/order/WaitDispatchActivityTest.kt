package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: the wait screen holds the new order; the passenger may cancel it with a reason. */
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

    /** The order the inquiry posts (as SelectLimousineImpl.postOrder does), then the wait screen it opens. */
    private fun waitScreen(): FragmentActivity {
        OrderManager.instance.saveOrder(postRide())
        return Robolectric.buildActivity(WaitDispatchActivity::class.java,
            Intent(PassengerApplication.getInstance(), WaitDispatchActivity::class.java)).setup().get()
    }

    @Test
    fun cancellingWithAReasonCancelsTheOrderAndLeaves() {
        val wait = waitScreen()
        val id = OrderManager.instance.order.order_id
        wait.findViewById<View>(R.id.btn_cancel_order).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No listed reason applies: "other" asks for the passenger's own words.
        val reasons = wait.supportFragmentManager.findFragmentByTag("CancelReasonOptFragment")!!.requireView()
        reasons.findViewById<RecyclerView>(R.id.recycler_view).let { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
        waitFor { reasons.findViewById<TextView>(R.id.tv_reason) }!!.performClick()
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
}
