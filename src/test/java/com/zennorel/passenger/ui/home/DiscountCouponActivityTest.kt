package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.DiscountCouponAdapter
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 20: the user's coupons (the side menu's Coupons), redeeming a code, a coupon's details. */
@RunWith(RobolectricTestRunner::class)
class DiscountCouponActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    @Before
    fun userWithOneCoupon() {
        signIn("5301", "44441111")
        routes.coupons["5301"] = mutableListOf(AccountRoutes.Coupon(1, "Airport coupon", "8", AccountRoutes.now() + 864000))
    }

    /** The screen as the side menu opens it, and the rows of its usable-coupons list. */
    private fun coupons(): Pair<Activity, RecyclerView> {
        val menu = Robolectric.buildActivity(Activity::class.java).setup().get()
        DiscountCouponActivity.startWithExchangeCode(menu)
        val screen = Robolectric.buildActivity(DiscountCouponActivity::class.java, shadowOf(menu).nextStartedActivity)
            .setup().get() as DiscountCouponActivity
        val list = screen.supportFragmentManager.fragments.filterIsInstance<DiscountCouponFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        return screen to list
    }

    /** The names of the coupons the list holds (rows below the screen's end included). */
    private fun RecyclerView.names() = (adapter as DiscountCouponAdapter).data.map { it.name }

    private fun redeem(screen: Activity, code: String) {
        shadowOf(screen).clickMenuItem(R.id.menu_exchange)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edittext_code).setText(code)
        dialog.findViewById<View>(R.id.tv_add).performClick()
    }

    @Test
    fun redeemedCodeAddsACouponToTheList() {
        val (screen, list) = coupons()
        assertEquals(listOf("Airport coupon"), waitFor { list.names().takeIf { it.isNotEmpty() } })
        redeem(screen, "welcome5")

        assertEquals(listOf("Airport coupon", "Welcome coupon"), waitFor { list.names().takeIf { it.size == 2 } })
        assertEquals(2, routes.couponsOf("5301").size)
    }

    @Test
    fun unknownCodeShowsTheServersMessageAndAddsNothing() {
        val (screen, list) = coupons()
        waitFor { list.names().takeIf { it.isNotEmpty() } }
        redeem(screen, "NOPE")
        assertEquals("This code is not valid", waitFor { toastText() })
        assertEquals(listOf("Airport coupon"), list.names())
    }

    @Test
    fun moreDetailsOpensTheCouponsTerms() {
        val (_, list) = coupons()
        val row = waitFor { list.findViewHolderForAdapterPosition(0) }!!.itemView
        row.findViewById<View>(R.id.tv_usable_car).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val shown = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.sl_instructions).visibility)
        assertEquals("$8 off", shown.findViewById<TextView>(R.id.tv_coupon_amount).text.toString())
    }
}
