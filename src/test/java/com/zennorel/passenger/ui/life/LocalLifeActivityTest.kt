/*
 * Walks the local-life screens under Robolectric against the stub server's LifeRoutes: the shop
 * list and its category filter, keyword search, shop details with branches, map, call and ride,
 * and the merchant application form. The companion's rows, names and tapRow lay a RecyclerView out
 * at a fixed width and read or tap rows by their text, retrying through waitFor. Each test signs
 * in and clears toasts first, and closes every screen afterwards. settled polls until a read value
 * matches its expectation, so list contents that arrive from the server are compared once they
 * stop changing.
 */
package com.zennorel.passenger.ui.life

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.MainActivityTest
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.waitFor
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.stubserver.LifeRoutes
import com.zennorel.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Local life: shops by category, a search word, a shop and its branches, applying as a merchant. */
@RunWith(RobolectricTestRunner::class)
class LocalLifeActivityTest : StubServerTestBase() {
    companion object {
        /** The rows of [list] laid out at the screen's width. */
        fun rows(list: RecyclerView): List<View> {
            // Width is fixed at 1080 exactly; the unspecified height lets the list take the height
            // its rows need, and the next line lays it out at that height.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            list.layout(0, 0, 1080, list.measuredHeight)
            // A shop list ends with the adapter's load-more row; it is not one of the rows.
            val shown = (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: Int.MAX_VALUE
            return (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildAdapterPosition(it) < shown }
        }

        /** The first shown text of each row. */
        fun names(list: RecyclerView) = rows(list).map { texts(it).firstOrNull() ?: "" }

        /** Taps the first row whose texts include [text] (or that row's [child] view). */
        fun tapRow(list: RecyclerView, text: String, child: Int = 0) {
            // Retries until some row's texts contain text; if none ever does, the error lists the
            // names that were shown.
            val row = waitFor { rows(list).firstOrNull { text in texts(it) } } ?: throw AssertionError("no $text in ${names(list)}")
            (if (child == 0) row else row.findViewById(child)).performClick()
        }
    }

    private val life get() = StubServer.shared.routes.filterIsInstance<LifeRoutes>().first()

    @Before
    fun signIn() {
        MainActivityTest.signIn()
        // Clears toasts left over from signing in, so that toast checks see only this test's.
        ShadowToast.reset()
    }

    @After
    fun close() = SignInSteps.closeAll()

    private fun list(screen: android.app.Activity) = screen.findViewById<RecyclerView>(R.id.recyclerview)

    /**
     * If the value never matches, the last read is returned, so assertEquals reports what was
     * actually shown instead of null.
     */
    private fun <T> settled(expected: T, read: () -> T): T = waitFor { read().takeIf { it == expected } } ?: read()

    @Test
    fun homeTabOpensShopsThatACategoryAndASearchWordNarrow() {
        // Taps the "Local life" entry in the home screen's rv_vajra_position list.
        val main = MainActivityTest.homeInPhnomPenh()
        tapRow(main.findViewById(R.id.rv_vajra_position), "Local life")
        val lifeScreen = SignInSteps.next(main, LocalLifeActivity::class.java)
        val inPhnomPenh = listOf("Mekong Noodle House", "Mekong Noodle House Riverside", "Mekong Noodle House BKK",
            "Palace Coffee", "Lotus Spa", "") // the last row is the invitation to apply (a picture)
        assertEquals(inPhnomPenh, settled(inPhnomPenh) { names(list(lifeScreen)) })

        // The category filter is tapped only after selectData has loaded.
        waitFor { lifeScreen.selectData }
        lifeScreen.findViewById<View>(R.id.tv_select_by_type).performClick()
        // The filter opens a popup window, found through the application's shadow and taken only
        // once it is showing.
        val popup = waitFor { shadowOf(com.zennorel.passenger.PassengerApplication.getInstance()).latestPopupWindow?.takeIf { it.isShowing } }!!
        val options = popup.contentView.findViewById<RecyclerView>(R.id.rv_select)
        // The options must equal the server's categories exactly and in order.
        assertEquals(life.categories, names(options))
        tapRow(options, "Coffee")
        // Picking "Coffee" narrows the six rows to one.
        assertEquals(listOf("Palace Coffee"), settled(listOf("Palace Coffee")) { names(list(lifeScreen)) })

        lifeScreen.findViewById<View>(R.id.toolbar_search_title).performClick()
        val search = SignInSteps.next(lifeScreen, ShopSearchActivity::class.java)
        val word = search.findViewById<EditText>(R.id.et_search_title)
        // ShopSearchActivity ignores the search key while the field is empty.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        SignInSteps.settle()
        // No result screen was started by the empty search.
        assertNull(shadowOf(search).nextStartedActivity)
        word.setText("noodle")
        // The three noodle-house names are the first three rows of inPhnomPenh.
        val noodles = inPhnomPenh.take(3)
        // Suggestions show in rv_search_by_keyword while typing, before the search key is pressed.
        assertEquals(noodles, settled(noodles) { names(search.findViewById(R.id.rv_search_by_keyword)) })
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = SignInSteps.next(search, ShopSearchResultActivity::class.java)
        // The result screen lists the same three shops as the suggestions.
        assertEquals(noodles, settled(noodles) { names(list(result)) })
    }

    @Test
    fun aShopShowsTheServersDetailsAndItsBranches() {
        // Opens LocalLifeActivity directly rather than through home.
        val lifeScreen = SignInSteps.open(LocalLifeActivity::class.java)
        tapRow(list(lifeScreen), "Mekong Noodle House Riverside")
        val shop = SignInSteps.next(lifeScreen, ShopDetailsActivity::class.java)
        // The details load from the server, so the name is awaited before the other fields are
        // read.
        assertEquals("Mekong Noodle House Riverside", settled("Mekong Noodle House Riverside") { shop.findViewById<TextView>(R.id.tv_shop_name).text.toString() })
        assertEquals("Sisowath Quay, Phnom Penh", shop.findViewById<TextView>(R.id.tv_shop_address).text.toString())
        val branches = shop.findViewById<TextView>(R.id.tv_select_branch_shop)
        // The label carries 2, while the branch screen lists three shops including this one.
        assertEquals(shop.getString(R.string.shop_branch_count, 2), branches.text.toString())

        branches.performClick()
        val branchScreen = SignInSteps.next(shop, ShopBranchActivity::class.java)
        val all = listOf("Mekong Noodle House", "Mekong Noodle House Riverside", "Mekong Noodle House BKK")
        assertEquals(all, settled(all) { names(branchScreen.findViewById(R.id.rv_branch_list)) })
        assertEquals(branchScreen.getString(R.string.applicable_merchants, 3),
            branchScreen.findViewById<TextView>(R.id.rv_branch_title).text.toString())
        // The first branch's map and call icons, on its row as the screen lays it out.
        val branch = waitFor { branchScreen.findViewById<RecyclerView>(R.id.rv_branch_list).findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.height > 0 } }!!
        val map = branch.findViewById<View>(R.id.iv_map)
        // A non-zero width shows the icon was laid out before it is clicked.
        assertTrue(map.width > 0)
        map.performClick()
        assertNotNull(SignInSteps.started(branchScreen, ShopMapActivity::class.java))
        branch.findViewById<View>(R.id.iv_phone).performClick()
        // The phone icon starts an intent whose data, past its scheme, is the branch's number.
        assertEquals("023 555 0101", waitFor { shadowOf(branchScreen).nextStartedActivity }?.data?.schemeSpecificPart)

        // A shop the server no longer lists: its error is shown.
        val gone = android.content.Intent(lifeScreen, ShopDetailsActivity::class.java).putExtra("merchant_id", 99)
        SignInSteps.open(ShopDetailsActivity::class.java, gone)
        SignInSteps.assertToast("This shop is no longer listed")
    }

    @Test
    fun aRideToTheShopOpensOnTheMapWithTheShopAsDestination() {
        val lifeScreen = SignInSteps.open(LocalLifeActivity::class.java)
        tapRow(list(lifeScreen), "Mekong Noodle House Riverside")
        val shop = SignInSteps.next(lifeScreen, ShopDetailsActivity::class.java)
        // Waits for the details to load, so the ride screen is opened with the shop known.
        settled("Mekong Noodle House Riverside") { shop.findViewById<TextView>(R.id.tv_shop_name).text.toString() }
        shop.findViewById<View>(R.id.tv_now_call).performClick()
        val ride = SignInSteps.next(shop, ShopNowCallActivity::class.java)
        // The ride screen takes the shop's name as its destination.
        assertEquals("Mekong Noodle House Riverside", ride.findViewById<TextView>(R.id.tv_destination_address).text.toString())
        val map = ride.findViewById<View>(R.id.fragment_now_call_map)
        // Waits until the map container has been laid out with a height.
        assertNotNull(waitFor { map.height.takeIf { it > 0 } })
        // The fragment tagged "map" must sit inside the fragment_now_call_map container.
        assertEquals(map, ride.supportFragmentManager.findFragmentByTag("map")?.view?.parent)
    }

    @Test
    fun aMerchantAppliesWithTheServersCategories() {
        // The stored code 855 becomes the prefix of the phone the form sends: 855 + 12345678 gives
        // "85512345678" in the final check.
        SPUtils.getInstance().put("sp_country_code", "855") // as the login stores it
        val lifeScreen = SignInSteps.open(LocalLifeActivity::class.java)
        // The last row is the invitation to apply; requiring more than one row means the shops
        // have loaded ahead of it.
        waitFor { rows(list(lifeScreen)).takeIf { it.size > 1 } }!!.last().performClick()
        val form = SignInSteps.next(lifeScreen, ShopApplyActivity::class.java)
        val types = form.findViewById<RadioGroup>(R.id.rg_shop_type)
        // The radio buttons are built from the server's categories, so this waits until there are
        // some.
        assertEquals(listOf("Food", "Coffee", "Spa", "Other"),
            waitFor { (0 until types.childCount).map { (types.getChildAt(it) as RadioButton).text.toString() }.takeIf { it.isNotEmpty() } })
        mapOf(R.id.et_merchant_name to "Palace Coffee", R.id.et_merchant_address to "Street 19", R.id.et_contacts_name to "Sokha",
            R.id.et_contacts_phone to "12345678").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        // "Other" needs a description before the form can be sent.
        types.check(types.getChildAt(3).id)
        val send = form.findViewById<View>(R.id.rb_confirm)
        // With "Other" checked and no description, the send button stays disabled.
        assertFalse(send.isEnabled)
        form.findViewById<EditText>(R.id.et_cate_remarks).setText("Bakery")
        assertTrue(send.isEnabled)

        send.performClick()
        // The first attempt uses "Palace Coffee", a shop the stub already lists, and is refused.
        SignInSteps.assertToast("This shop is already listed or has applied")
        form.findViewById<EditText>(R.id.et_merchant_name).setText("Sokha Bakery")
        Thread.sleep(500) // the button takes one tap per 500 ms
        send.performClick()
        SignInSteps.next(form, ShopApplySuccessActivity::class.java)
        // single() fails unless exactly one application named "Sokha Bakery" reached the stub.
        val sent = life.applications.single { it.name == "Sokha Bakery" }
        // uid "2001" belongs to the user MainActivityTest.signIn signs in, category 0 is what the
        // stub recorded, and the remark and prefixed phone come from the form.
        assertEquals(listOf("2001", "0", "Bakery", "85512345678"), listOf(sent.uid, "${sent.cate}", sent.cateRemarks, sent.contactPhone))
    }
}
