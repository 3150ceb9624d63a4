package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.EvaluateActivity
import com.zennorel.passenger.ui.order.PaidTrip
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 13: a finished unpaid trip is paid from its order screen. */
@RunWith(RobolectricTestRunner::class)
class PayDetailActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private lateinit var trip: PaidTrip

    @Before
    fun finishedTrip() {
        trip = PaidTrip()
    }

    /** The order screen's pay button opens the pay screen, which shows the fare. */
    private fun payScreen(): Activity {
        val detail = trip.orderScreen()
        detail.findViewById<View>(R.id.tv_rating_comment).performClick()
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(PayDetailActivity::class.java.name, intent.component?.className)
        val pay = Robolectric.buildActivity(PayDetailActivity::class.java, intent).setup().get()
        waitFor { pay.findViewById<TextView>(R.id.tv_amount).text.toString().takeIf { it == "USD 12.50" } }
        return pay
    }

    /** Opens the pay type picker and returns its rows once the server's list is in. */
    private fun payTypes(pay: Activity): RecyclerView {
        pay.findViewById<View>(R.id.tv_pay_type).performClick()
        return waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.childCount == 4 } }!!
    }

    private fun RecyclerView.row(label: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name).text == label }

    @Test
    fun walletPaysTheFareAndOpensRating() {
        trip.pay.setBalance(trip.user, 20.0)
        val pay = payScreen()
        val rows = payTypes(pay)
        assertEquals(listOf("Cash", "Wallet", "ABA Pay", "CMCB"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        rows.row("Wallet").findViewById<View>(R.id.llt_item_main).performClick()
        assertEquals("Wallet", pay.findViewById<TextView>(R.id.tv_pay_type).text.toString())

        pay.findViewById<View>(R.id.btn_pay).performClick()
        val rate = EvaluateActivity::class.java.name
        assertEquals(rate, waitFor { shadowOf(pay).nextStartedActivityForResult?.intent?.component?.className?.takeIf { it == rate } })
        assertTrue(trip.pay.isPaid(trip.orderId))
        assertEquals(7.5, trip.pay.balance(trip.user), 0.001)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun walletShortOfTheFareCantBeChosenAndAnOutsidePayPageLeavesTheOrderUnpaid() {
        trip.pay.setBalance(trip.user, 5.0)
        val pay = payScreen()
        val rows = payTypes(pay)
        val wallet = rows.row("Wallet")
        assertTrue(wallet.findViewById<View>(R.id.iv_cant_select).isShown)
        wallet.findViewById<View>(R.id.llt_item_main).performClick()
        assertEquals("", pay.findViewById<TextView>(R.id.tv_pay_type).text.toString())

        rows.row("CMCB").findViewById<View>(R.id.llt_item_main).performClick()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        val page = waitFor { shadowOf(pay).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("postData") } }!!
        assertEquals(PayCMCBWebActivity::class.java.name, page.component?.className)
        assertEquals(trip.server.baseUrl + "pay/cmcb", page.getStringExtra("url"))
        assertTrue(page.getStringExtra("postData")!!.contains("trxId=${trip.orderId}"))
        assertFalse(trip.pay.isPaid(trip.orderId))
        assertEquals(5.0, trip.pay.balance(trip.user), 0.001)
        assertFalse(pay.isFinishing)
    }
}
