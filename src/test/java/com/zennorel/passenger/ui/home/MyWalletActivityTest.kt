package com.zennorel.passenger.ui.home

import android.view.View
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 21: the wallet (the side menu's Wallet): balance, top-ups and spending. */
@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    @Test
    fun balanceAndBothLogsComeFromTheServer() {
        signIn("5401", "55551111")
        routes.walletOf("5401").apply {
            topUp(20.0)
            pay("T1", "Central Market", 7.5)
        }
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        val balance = wallet.findViewById<TextView>(R.id.tv_available_balance)
        assertEquals("12.50", waitFor { balance.text.toString().takeIf { it.isNotEmpty() } })

        wallet.findViewById<View>(R.id.tv_top_up_records).performClick()
        val topUps = Robolectric.buildActivity(MyWalletUserWalletLogListActivity::class.java,
            shadowOf(wallet).nextStartedActivity).setup().get()
        val topUpTexts = waitFor { texts(topUps.window.decorView).takeIf { "+USD 20.00" in it } }
        assertTrue(topUpTexts.toString(), topUpTexts?.contains("Top up") == true)

        wallet.findViewById<View>(R.id.tv_transactions_details).performClick()
        val costs = Robolectric.buildActivity(MyWalletUserCostLogListActivity::class.java,
            shadowOf(wallet).nextStartedActivity).setup().get()
        val costTexts = waitFor { texts(costs.window.decorView).takeIf { "-USD 7.50" in it } }
        assertTrue(costTexts.toString(), costTexts?.contains("Central Market") == true)
    }
}
