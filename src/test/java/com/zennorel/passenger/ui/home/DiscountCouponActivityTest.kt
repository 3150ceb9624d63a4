/*
 * Covers the coupon screens against the stub server's AccountRoutes and LifeRoutes. It lists
 * usable and expired coupons, redeems codes from the menu or from an ad, shows a coupon's terms
 * and car-type rule, buys a coupon package through the pay screen, and takes a welfare coupon at a
 * shop. Each test signs in user 5301 with one coupon and no taken shop coupons, then opens screens
 * from a bare host activity through their start helpers and takes each started intent from the
 * host's shadow. Lists are read through the adapter's data or view holders, with waitFor retrying
 * until the server's pages arrive. The package test moves several activity controllers through
 * pause, stop, restart and resume by hand.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.adapter.DiscountCouponAdapter
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment
import com.zennorel.passenger.ui.home.fragment.WelfareCouponFragment
import com.zennorel.passenger.ui.order.row
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.LifeRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The user's coupons (the side menu's Coupons), redeeming a code, a coupon's details. */
@RunWith(RobolectricTestRunner::class)
class DiscountCouponActivityTest : StubServerTestBase() {
    @Before
    fun userWithOneCoupon() {
        signIn("5301", "44441111")
        // Replaces the user's coupons with one whose expiry lies after now(), which the tests
        // below expect on the usable list.
        routes.coupons["5301"] = mutableListOf(AccountRoutes.Coupon(1, "Airport coupon", "8", AccountRoutes.now() + 864000))
        // Removes any welfare coupons taken by this user, so the shop test starts with none.
        StubServer.shared.routes.filterIsInstance<LifeRoutes>().first().taken.remove("5301")
    }

    /** The screen as the side menu opens it, and the rows of its usable-coupons list. */
    private fun coupons(): Pair<Activity, RecyclerView> {
        val menu = Robolectric.buildActivity(Activity::class.java).setup().get()
        DiscountCouponActivity.startWithExchangeCode(menu)
        // The started screen is cast for typed access; its list is the first
        // DiscountCouponFragment's recycler_view.
        val screen = Robolectric.buildActivity(DiscountCouponActivity::class.java, shadowOf(menu).nextStartedActivity)
            .setup().get() as DiscountCouponActivity
        val list = screen.supportFragmentManager.fragments.filterIsInstance<DiscountCouponFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        return screen to list
    }

    /**
     * The same lookup as in coupons(), for screens reached some other way; the cast fails on a
     * screen that is not a FragmentActivity.
     */
    private fun Activity.couponList() = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DiscountCouponFragment>().first().requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * The welfare list has the id recyclerview, unlike the coupon list's recycler_view.
     */
    private fun Activity.welfareList() = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<WelfareCouponFragment>().first().requireView().findViewById<RecyclerView>(R.id.recyclerview)

    /** The names of the coupons the list holds (rows below the screen's end included). */
    private fun RecyclerView.names() = (adapter as DiscountCouponAdapter).data.map { it.name }

    private fun redeem(screen: Activity, code: String) {
        // menu_exchange opens the redeem dialog, taken here as the latest dialog shown.
        shadowOf(screen).clickMenuItem(R.id.menu_exchange)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edittext_code).setText(code)
        // tv_add sends the typed code to the server.
        dialog.findViewById<View>(R.id.tv_add).performClick()
    }

    @Test
    fun redeemedCodeAddsACouponToTheList() {
        val (screen, list) = coupons()
        assertEquals(listOf("Airport coupon"), waitFor { list.names().takeIf { it.isNotEmpty() } })
        // welcome5 is accepted by the server and adds "Welcome coupon" after the existing one.
        redeem(screen, "welcome5")

        assertEquals(listOf("Airport coupon", "Welcome coupon"), waitFor { list.names().takeIf { it.size == 2 } })
        // The server side holds both coupons as well.
        assertEquals(2, routes.couponsOf("5301").size)
    }

    /** A home ad that carries a code opens the screen with the code filled in, one tap from redeemed. */
    @Test
    fun aCodeFromAnAdIsFilledInReadyToRedeem() {
        val ad = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Given a code, the screen opens its redeem dialog on start with the code already filled
        // in.
        DiscountCouponActivity.startWithExchangeCode(ad, "ride10")
        val screen = Robolectric.buildActivity(DiscountCouponActivity::class.java, shadowOf(ad).nextStartedActivity).setup().get()
        val list = screen.couponList()
        waitFor { list.names().takeIf { it.isNotEmpty() } }
        // Picks the dialog that holds edittext_code, whatever order the shown dialogs are in.
        val dialog = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.edittext_code) != null }
        assertEquals("ride10", dialog.findViewById<EditText>(R.id.edittext_code).text.toString())
        dialog.findViewById<View>(R.id.tv_add).performClick()
        // ride10 adds "Ride coupon" after the existing one.
        assertEquals(listOf("Airport coupon", "Ride coupon"), waitFor { list.names().takeIf { it.size == 2 } })
    }

    @Test
    fun unknownCodeShowsTheServersMessageAndAddsNothing() {
        val (screen, list) = coupons()
        waitFor { list.names().takeIf { it.isNotEmpty() } }
        redeem(screen, "NOPE")
        assertEquals("This code is not valid", waitFor { toastText() })
        // Read once, without waiting: the refused code leaves the list as it was.
        assertEquals(listOf("Airport coupon"), list.names())
    }

    @Test
    fun moreDetailsOpensTheCouponsTerms() {
        val (_, list) = coupons()
        val row = waitFor { list.findViewHolderForAdapterPosition(0) }!!.itemView
        // tv_usable_car expands the row's terms.
        row.findViewById<View>(R.id.tv_usable_car).performClick()
        // Runs pending main-thread work so the expanded row is bound before it is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val shown = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.sl_instructions).visibility)
        // The amount "8" of the coupon set up in @Before is shown as "$8 off".
        assertEquals("$8 off", shown.findViewById<TextView>(R.id.tv_coupon_amount).text.toString())
    }

    @Test
    fun expiredCouponsListOnTheInvalidScreenApartFromTheValidOnes() {
        // An expiry before now() makes this second coupon expired.
        routes.coupons["5301"]!!.add(AccountRoutes.Coupon(2, "Old coupon", "3", AccountRoutes.now() - 86400))
        val (screen, list) = coupons()
        // Only the unexpired coupon is on the usable list.
        assertEquals(listOf("Airport coupon"), waitFor { list.names().takeIf { it.isNotEmpty() } })
        screen.findViewById<View>(R.id.tv_invalid).performClick()
        val invalid = Robolectric.buildActivity(InvalidationCouponListActivity::class.java, shadowOf(screen).nextStartedActivity)
            .setup().get()
        // The invalid screen also uses a DiscountCouponFragment for its list, and shows only the
        // expired coupon.
        assertEquals(listOf("Old coupon"), waitFor { invalid.couponList().names().takeIf { it.isNotEmpty() } })
    }

    /** The inquiry opens the coupon choice for its car type: a coupon whose rule leaves out that type is refused. */
    @Test
    fun aCouponWhoseRuleExcludesTheCarTypeCantBeChosen() {
        // The rule limits this coupon to car type 3, while the screen is opened below for type 1
        // through the type_id extra.
        routes.coupons["5301"] = mutableListOf(AccountRoutes.Coupon(3, "Comfort coupon", "2", AccountRoutes.now() + 86400, carTypes = listOf(3)))
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectDiscountCouponActivity::class.java)
        val screen = Robolectric.buildActivity(SelectDiscountCouponActivity::class.java, intent.putExtra("type_id", 1)).setup().get()
        val list = screen.couponList()
        // ll_root is the row's tappable area.
        waitFor { list.findViewHolderForAdapterPosition(0) }!!.itemView.findViewById<View>(R.id.ll_root).performClick()
        assertEquals("Not valid for this car type", waitFor { toastText() })
        // Refusing the coupon leaves the choice screen open.
        assertFalse(screen.isFinishing)
    }

    /**
     * The coupon packages on sale (a system message's package centre): a row opens its details, whose buy button
     * opens the pay screen; the purchase stays unpaid until its pay service says paid, then its coupons are the user's.
     */
    @Test
    fun aCouponPackageOnSaleIsBoughtAndItsCouponsArriveOncePaid() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CouponPackageActivity.start(host)
        val centre = Robolectric.buildActivity(CouponPackageActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // centre is kept as a controller so its lifecycle can be moved on later in the test.
        val list = centre.get().findViewById<RecyclerView>(R.id.recyclerview)
        // The list shows its empty view until the server's page is in.
        val row = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.height > 0 && "Commuter pack" in texts(it) } }!!
        // Waiting for a laid-out row that names the package means the click lands on real data
        // rather than on the empty view.
        row.performClick()
        // started() gives the intent for CouponDetailsActivity, or null, which the !! turns into a
        // failure.
        val opened = SignInSteps.started(centre.get(), CouponDetailsActivity::class.java)!!
        // The row's package id travels as a string extra.
        assertEquals("1", opened.getStringExtra("package_id"))
        val details = Robolectric.buildActivity(CouponDetailsActivity::class.java, opened).setup()
        // Paused and stopped as when covered by the details screen, so that it can be restarted at
        // the end.
        centre.pause().stop()
        // The details have loaded from the server once tv_status has text.
        waitFor { details.get().findViewById<TextView>(R.id.tv_status).text.takeIf { it.isNotEmpty() } }
        details.get().findViewById<View>(R.id.sl_pay).performClick()
        val pay = Robolectric.buildActivity(PayDetailActivity::class.java, SignInSteps.started(details.get(), PayDetailActivity::class.java)).setup()
        details.pause().stop()
        val screen = pay.get()
        // The package price, shown with its currency and two decimals.
        assertEquals("USD 4.80", screen.findViewById<TextView>(R.id.tv_amount).text.toString())
        // Packages are paid online only: the city's pay types less cash and wallet.
        screen.findViewById<View>(R.id.tv_pay_type).performClick()
        // The pay-type dialog's list, waited for until it has three rows.
        val rows = waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.childCount == 3 } }!!
        // Each row's first non-blank text is its name; cash and wallet are not among them.
        assertEquals(listOf("ABA Pay", "CMCB", "Add a card"), (0 until 3).map { texts(rows.getChildAt(it)).first { t -> t.isNotBlank() } })
        // row() finds the row that shows "CMCB".
        rows.row("CMCB").findViewById<View>(R.id.llt_item_main).performClick()
        screen.findViewById<View>(R.id.btn_pay).performClick()
        // The pay page is started for result with a postData extra that holds the form to post.
        val page = waitFor { shadowOf(screen).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("postData") } }!!
        // single() requires exactly one package order for this user.
        val order = routes.packageOrders.values.single { it.uid == "5301" }
        // The form carries the same amount and currency as the shown price, followed by a hash.
        assertTrue(page.getStringExtra("postData")!!.contains("amount=4.80&currency=USD&hash="))
        pay.pause().stop()
        // Before payment the user still has only the coupon from @Before.
        assertEquals(listOf("Airport coupon"), routes.couponsOf("5301").map { it.name })

        // The bank's service reports the payment; back on the pay screen the app shows it paid.
        routes.markPackagePaid(order.id)
        // The pay screen is brought back to the front, and waitFor then watches for its success
        // animation.
        pay.restart().resume()
        assertEquals(true, waitFor { screen.findViewById<View>(R.id.llt_success_animation).isShown.takeIf { it } })
        // The package adds two Ride coupons to the one from @Before, three in all.
        assertEquals(listOf("Airport coupon", "Ride coupon", "Ride coupon"), routes.couponsOf("5301").map { it.name })

        // The package's rules open the page the server keeps for it; the bought package is among the purchase records.
        pay.pause().stop().destroy()
        details.restart().resume()
        val rules = details.get().findViewById<TextView>(R.id.tv_rule).text as android.text.Spanned
        // The rule text must hold exactly one clickable span; its onClick is called directly with
        // the TextView.
        rules.getSpans(0, rules.length, android.text.style.ClickableSpan::class.java).single().onClick(details.get().findViewById(R.id.tv_rule))
        // The started screen gets the rules page's address in its url extra.
        val rulesPage = shadowOf(details.get()).nextStartedActivity.getStringExtra("url")!!
        // Fetches the page from the server and checks that it names the package and its coupon;
        // the address is the failure message.
        assertTrue(rulesPage, listOf("Commuter pack", "Ride coupon, USD 3").all { it in java.net.URL(rulesPage).readText() })
        details.pause().stop().destroy()
        centre.restart().resume()
        centre.get().findViewById<View>(R.id.tv_record).performClick()
        // The purchase records screen is the one that tv_record started from the centre.
        val records = Robolectric.buildActivity(CouponRecordActivity::class.java,
            SignInSteps.started(centre.get(), CouponRecordActivity::class.java)).setup().get()
        // The records window's texts must include both the package name and its price.
        assertEquals(true, waitFor { texts(records.window.decorView).takeIf { "Commuter pack" in it }?.contains("USD 4.80") })
    }

    /** A shop's welfare coupon taken on the shop's page is listed on the welfare tab, and its details open. */
    @Test
    fun aWelfareCouponTakenAtAShopIsListedAndItsDetailsOpen() {
        val life = StubServer.shared.routes.filterIsInstance<LifeRoutes>().first()
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopDetailsActivity::class.java)
        // merchant_id 1 picks the shop whose welfare coupons are listed.
        val shop = Robolectric.buildActivity(ShopDetailsActivity::class.java, intent.putExtra("merchant_id", 1)).setup().get()
        val offers = shop.findViewById<RecyclerView>(R.id.tv_welfare_coupon)
        // Waits for the offers adapter to hold items before any layout is forced.
        waitFor { offers.adapter?.itemCount?.takeIf { it > 0 } }
        // Laid out again on each look: a later layout pass of the screen can leave the list with no rows bound.
        val take = waitFor {
            // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000 by 2000 layout then gives
            // the rows room.
            offers.measure(0, 0)
            offers.layout(0, 0, 1000, 2000)
            offers.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.mtv_status)
        }!!
        // Before the coupon is taken, the row's status button reads the redeem title.
        assertEquals(shop.getString(R.string.title_coupon_redeem), take.text.toString())
        take.performClick()
        // Taking the coupon shows an OpenMemberSuccessDialog, matched by type whatever its type
        // argument.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it is OpenMemberSuccessDialog<*> } }!!
        // The server records the taken coupon against this user.
        assertEquals(listOf("Noodle voucher"), life.takenBy("5301").map { it.coupon.name })

        // The dialog of the coupons taken leads to the welfare tab of the user's coupons.
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // next() builds the coupon screen that the dialog's confirm started from the shop.
        val mine = SignInSteps.next(shop, DiscountCouponActivity::class.java)
        val welfare = mine.welfareList()
        // The list shows its empty view until the server's page is in.
        val row = waitFor { welfare.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.findViewById<View>(R.id.tv_name) != null } }!!
        // The row names the welfare coupon taken at the shop.
        assertEquals("Noodle voucher", row.findViewById<TextView>(R.id.tv_name).text.toString())
        row.performClick()
        val details = SignInSteps.next(mine, WelfareCouponDetailsActivity::class.java)
        assertEquals("Noodle voucher", waitFor { details.findViewById<TextView>(R.id.tv_coupon_name).text.toString().takeIf { it.isNotEmpty() } })
        // The details also name the coupon's merchant.
        assertEquals("Mekong Noodle House", details.findViewById<TextView>(R.id.tv_merchant_name).text.toString())
    }

    /** Turning the phone while the use of a welfare coupon waits for confirmation rebuilds the dialog on the turned screen. */
    @Test
    fun theConfirmationToUseAWelfareCouponStaysOpenWhenThePhoneIsTurned() {
        val life = StubServer.shared.routes.filterIsInstance<LifeRoutes>().first()
        // A taken welfare coupon is placed on the server directly, so the welfare tab has a row to
        // use.
        life.takenBy("5301") += LifeRoutes.Taken(90, life.welfare.first(), AccountRoutes.now())
        val menu = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Position 1 opens the welfare tab.
        DiscountCouponActivity.startWithPosition(menu, 1)
        val mine = Robolectric.buildActivity(DiscountCouponActivity::class.java, shadowOf(menu).nextStartedActivity).setup()
        val welfare = mine.get().welfareList()
        // tv_use_now asks for confirmation through a dialog fragment tagged void_coupon.
        waitFor { welfare.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_use_now) }!!.performClick()
        // Lets the fragment transaction run before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(mine.get().supportFragmentManager.findFragmentByTag("void_coupon"))
        // recreate() rebuilds the activity from its saved state, and its fragment manager restores
        // the dialog.
        mine.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // ?.view checks that the restored dialog fragment has its view, not just an entry in the
        // manager.
        assertNotNull(mine.get().supportFragmentManager.findFragmentByTag("void_coupon")?.view)
    }
}
