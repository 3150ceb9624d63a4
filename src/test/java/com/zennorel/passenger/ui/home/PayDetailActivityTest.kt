/*
 * Pays a finished trip from its pay screen with the wallet, with an outside bank page, and with a
 * ride-attached shop coupon, checking the stub server's pay state after each step. A fresh
 * PaidTrip is built before every test and supplies the pay routes, the user, the order id and the
 * screen builders. Wallet payment settles at once and opens rating. A bank page leaves the order
 * unpaid until the pay routes mark it paid, which the screen notices when it resumes.
 */
package com.zennorel.passenger.ui.home

import android.view.View
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.order.EvaluateActivity
import com.zennorel.passenger.ui.order.PaidTrip
import com.zennorel.passenger.ui.order.row
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.zennorel.stubserver.LifeRoutes
import org.robolectric.shadows.ShadowDialog
import com.zennorel.passenger.ui.welcome.SignInSteps.settle
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A finished unpaid trip is paid from its order screen. */
@RunWith(RobolectricTestRunner::class)
class PayDetailActivityTest : StubServerTestBase() {
    /**
     * Rebuilt before every test, so no test sees a balance or payment left by another.
     */
    private lateinit var trip: PaidTrip

    @Before
    fun finishedTrip() {
        // A passenger of its own: the wallet another class paid with would be this user's last pay type.
        trip = PaidTrip("85511122221", "4021")
    }

    @Test
    fun walletPaysTheFareAndOpensRating() {
        trip.pay.setBalance(trip.user, 20.0)
        val pay = trip.payScreen().get()
        val rows = trip.payTypes(pay)
        // Pay types must be listed in exactly this order, ending with the add-card row.
        assertEquals(listOf("Cash", "Wallet", "ABA Pay", "CMCB", "Add a card"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        rows.row("Wallet").findViewById<View>(R.id.llt_item_main).performClick()
        assertEquals("Wallet", pay.findViewById<TextView>(R.id.tv_pay_type).text.toString())

        pay.findViewById<View>(R.id.btn_pay).performClick()
        val rate = EvaluateActivity::class.java.name
        // Success is seen as rating being started for a result from the pay screen.
        assertEquals(rate, waitFor { shadowOf(pay).nextStartedActivityForResult?.intent?.component?.className?.takeIf { it == rate } })
        assertTrue(trip.pay.isPaid(trip.orderId))
        // 20.0 less the fare leaves 17.37, so this trip's fare is 2.63.
        assertEquals(17.37, trip.pay.balance(trip.user), 0.001)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun walletShortOfTheFareCantBeChosenAndAnOutsidePayPageLeavesTheOrderUnpaidTillItsServiceSaysPaid() {
        // A balance below the fare, so the wallet row must refuse selection.
        trip.pay.setBalance(trip.user, 1.0)
        val screen = trip.payScreen()
        val pay = screen.get()
        val rows = trip.payTypes(pay)
        val wallet = rows.row("Wallet")
        assertTrue(wallet.findViewById<View>(R.id.iv_cant_select).isShown)
        wallet.findViewById<View>(R.id.llt_item_main).performClick()
        // The tap on the refused row leaves the chosen pay type empty.
        assertEquals("", pay.findViewById<TextView>(R.id.tv_pay_type).text.toString())

        rows.row("CMCB").findViewById<View>(R.id.llt_item_main).performClick()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        val page = waitFor { shadowOf(pay).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("postData") } }!!
        assertEquals(PayCMCBWebActivity::class.java.name, page.component?.className)
        // The bank page posts to the stub server's pay/cmcb path.
        assertEquals(trip.server.baseUrl + "pay/cmcb", page.getStringExtra("url"))
        // Unlike a wallet top-up, a trip payment uses the order id as its trxId.
        assertTrue(page.getStringExtra("postData")!!.contains("trxId=${trip.orderId}"))
        assertFalse(trip.pay.isPaid(trip.orderId))
        // Opening the bank page charges nothing and leaves the wallet balance untouched.
        assertEquals(1.0, trip.pay.balance(trip.user), 0.001)

        // Back from the page unpaid: the app asks the server and still offers to pay, with no error shown.
        screen.pause().resume()
        settle()
        assertNull(toastText())
        assertTrue(pay.findViewById<View>(R.id.btn_pay).isShown)
        assertFalse(pay.findViewById<View>(R.id.llt_success_animation).isShown)
        assertFalse(pay.isFinishing)

        // The bank's service reports the payment; back on the screen the app shows it paid.
        trip.pay.markPaid(trip.orderId)
        screen.pause().resume()
        // After the mark, one resume is enough for the screen to show the success animation.
        assertEquals(true, waitFor { pay.findViewById<View>(R.id.llt_success_animation).isShown.takeIf { it } })
        assertFalse(pay.findViewById<View>(R.id.btn_pay).isShown)
        val rate = EvaluateActivity::class.java.name
        assertEquals(rate, waitFor { shadowOf(pay).nextStartedActivityForResult?.intent?.component?.className?.takeIf { it == rate } })
    }

    @Test
    fun balanceSpentBeforePayingShowsTheServersMessage() {
        trip.pay.setBalance(trip.user, 20.0)
        val screen = trip.payScreen()
        val pay = screen.get()
        trip.payTypes(pay).row("Wallet").findViewById<View>(R.id.llt_item_main).performClick()
        // The balance drops after Wallet was chosen, so only the server's check at pay time can
        // reject it.
        trip.pay.setBalance(trip.user, 1.0)

        pay.findViewById<View>(R.id.btn_pay).performClick()
        // The message shown comes from the server's reply.
        assertEquals("Your wallet balance is too low", waitFor { toastText()?.takeIf { it.contains("balance") } })
        assertFalse(trip.pay.isPaid(trip.orderId))
        assertEquals(1.0, trip.pay.balance(trip.user), 0.001)
        assertTrue(pay.findViewById<View>(R.id.btn_pay).isShown)
        screen.destroy()
    }

    /** A shop coupon the operator attaches to rides comes with this trip on its pay screen; "Use now" opens the shop coupons. */
    @Test
    fun aShopCouponThatComesWithTheRideShowsAndOpensTheShopCoupons() {
        val life = trip.server.routes.filterIsInstance<LifeRoutes>().first()
        // Every ride now carries a shop coupon until the finally block clears the list.
        life.attachToRides(31)
        try {
            val pay = trip.payScreen().get()
            // Opening the pay screen shows the coupon dialog without any tap.
            val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it is OpenMemberSuccessDialog<*> && it.isShowing } }!!
            // The server records the coupon as taken by this trip's user.
            assertEquals(listOf("Noodle voucher"), life.takenBy(trip.user.uid).map { it.coupon.name })
            dialog.findViewById<View>(R.id.tv_confirm).performClick()
            val coupons = shadowOf(pay).nextStartedActivity
            // The coupon screen must open with exchange_position 1; a missing extra reads as the
            // default 0 and fails.
            assertEquals(listOf(DiscountCouponActivity::class.java.name, 1),
                listOf(coupons.component?.className, coupons.getIntExtra("exchange_position", 0)))
        } finally {
            // Cleared even when an assert fails, so later tests' rides come without the coupon.
            life.rideCoupons.clear()
        }
    }
}
