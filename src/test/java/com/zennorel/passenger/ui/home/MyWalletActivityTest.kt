/*
 * Checks the wallet screens against wallet data seeded into the stub server's account routes. The
 * first test seeds a top-up and a ride payment at known local times, then follows the two log
 * links from the wallet to their list screens. The second test runs a top-up through the pay
 * screen and an outside pay page. It shows the balance stays unchanged until PayRoutes marks the
 * top-up paid, and that the wallet reloads it once the pay screen returns its result.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.order.row
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.server
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.settle
import com.zennorel.stubserver.PayRoutes
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The wallet (the side menu's Wallet): balance, top-ups and spending. */
@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest : StubServerTestBase() {
    @Test
    fun balanceAndBothLogsComeFromTheServer() {
        signIn("5401", "55551111")
        // Epoch seconds for 09:30 on 1 May in the device's zone, so the times the screens format
        // come back as the same wall-clock values.
        val may1 = LocalDateTime.of(2024, 5, 1, 9, 30).atZone(ZoneId.systemDefault()).toEpochSecond()
        routes.walletOf("5401").apply {
            topUp(20.0, may1)
            // Two days, eight hours and 35 minutes after 05-01 09:30 is 05-03 18:05; the balance
            // becomes 20.0 − 7.5 = 12.50.
            pay("T1", "Central Market", 7.5, may1 + 2 * 86400 + 8 * 3600 + 35 * 60)
        }
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        val balance = wallet.findViewById<TextView>(R.id.tv_available_balance)
        // Waits for the balance to load; it is empty until the server answers.
        assertEquals("12.50", waitFor { balance.text.toString().takeIf { it.isNotEmpty() } })
        // Read top to bottom: back, balance, then the top-up offers; the agree tick is on its sentence's row.
        fun top(id: Int) = IntArray(2).also { wallet.findViewById<View>(id).getLocationInWindow(it) }[1]
        // Sorting the ids by their top edge in the window must give back, top, balance, then
        // offers, whatever order they were listed in.
        assertEquals(listOf(R.id.iv_back, R.id.tv_available_balance, R.id.rv_my_wallet), listOf(R.id.rv_my_wallet, R.id.iv_back, R.id.tv_available_balance).sortedBy { top(it) })
        assertEquals(wallet.findViewById<View>(R.id.tv_lm_car_wallet_rules).parent, wallet.findViewById<View>(R.id.iv_rules_agree).parent)

        wallet.findViewById<View>(R.id.tv_top_up_records).performClick()
        // Built from the intent the wallet just started, so the log screen gets the same extras.
        val topUps = Robolectric.buildActivity(MyWalletUserWalletLogListActivity::class.java,
            shadowOf(wallet).nextStartedActivity).setup().get()
        val topUpTexts = waitFor { texts(topUps.window.decorView).takeIf { "+USD 20.00" in it } }
        // Each row carries its date and time, and the month appears as a "2024-05" heading.
        assertTrue(topUpTexts.toString(), topUpTexts!!.containsAll(listOf("Top up", "05-01 09:30", "2024-05")))

        wallet.findViewById<View>(R.id.tv_transactions_details).performClick()
        val costs = Robolectric.buildActivity(MyWalletUserCostLogListActivity::class.java,
            shadowOf(wallet).nextStartedActivity).setup().get()
        val costTexts = waitFor { texts(costs.window.decorView).takeIf { "-USD 7.50" in it } }
        assertTrue(costTexts.toString(), costTexts!!.containsAll(listOf("Central Market", "05-03 18:05", "2024-05")))
    }

    @Test
    fun topUpStaysUnpaidUntilItsPayServiceSaysPaidThenTheBalanceRises() {
        val user = signIn("5402", "55552222")
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        val balance = wallet.findViewById<TextView>(R.id.tv_available_balance)
        // Waits for the loaded "0.00" so that the taps below act on a loaded screen.
        waitFor { balance.text.toString().takeIf { it == "0.00" } }
        // The rules must be agreed to before the top-up button goes on.
        wallet.findViewById<View>(R.id.iv_rules_agree).performClick()
        wallet.findViewById<View>(R.id.btn_top_up).performClick()
        val started = waitFor { shadowOf(wallet).nextStartedActivityForResult }!!
        val screen = Robolectric.buildActivity(PayDetailActivity::class.java, started.intent).setup()
        val pay = screen.get()
        // With no amount picked, the pay screen offers a top-up of USD 10.00.
        assertEquals("USD 10.00", pay.findViewById<TextView>(R.id.tv_amount).text.toString())

        pay.findViewById<View>(R.id.tv_pay_type).performClick()
        // The pay-type dialog is used only once its list holds three rows.
        val rows = waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.childCount == 3 } }!!
        rows.row("CMCB").findViewById<View>(R.id.llt_item_main).performClick()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        val page = waitFor { shadowOf(pay).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("postData") } }!!
        // Exactly one top-up is recorded for the user, and its id is the trxId sent to the bank
        // page.
        val topUp = server.routes.filterIsInstance<PayRoutes>().first().topUps(user.uid).single()
        assertTrue(page.getStringExtra("postData")!!.contains("amount=10.00&currency=USD"))
        assertTrue(page.getStringExtra("postData")!!.contains("trxId=$topUp"))

        // Back from the page unpaid: nothing reaches the wallet.
        screen.pause().resume()
        // Lets the check that runs on resume finish before the asserts.
        settle()
        assertFalse(pay.isFinishing)
        assertEquals(0.0, routes.walletOf(user.uid).balance, 0.001)

        // Marking the top-up paid on the server is what the next resume picks up.
        server.routes.filterIsInstance<PayRoutes>().first().markPaid(topUp)
        screen.pause().resume()
        // The success dialog shows the amount paid.
        val done = waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_hint)?.takeIf { it.text == "USD 10.00" } }!!
        done.rootView.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(pay.isFinishing)
        // Passes the pay screen's result back to the wallet, which reloads its balance on
        // RESULT_OK.
        shadowOf(wallet).receiveResult(started.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertEquals("10.00", waitFor { balance.text.toString().takeIf { it == "10.00" } })
        // The server records the paid top-up under the title "Top up".
        assertEquals("Top up", routes.walletOf(user.uid).topUps.single().title)
    }
}
