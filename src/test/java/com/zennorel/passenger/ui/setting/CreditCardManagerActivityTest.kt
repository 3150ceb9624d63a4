/*
 * Tests the card screens and the auto-pay screen with Robolectric against the shared StubServer.
 * The server's CardRoutes record each user's bound cards and auto-pay signing by uid. The first
 * test reaches the pay screen through PaidTrip, a finished trip that is not paid yet. It picks the
 * card option and checks that paying opens the card page without binding a card or paying; the
 * card is listed only after the routes bind it. The second test turns auto-pay on through the
 * wallet's entry screen and then off. The third unbinds a card from its details screen and then
 * checks the list's empty state.
 */
package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.lmapi.LmEntryPayActivity
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.order.PaidTrip
import com.zennorel.passenger.ui.order.row
import com.zennorel.stubserver.CardRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.settle
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A card entered on the pay screen's card page, bound cards listed and unbound, auto-pay. */
@RunWith(RobolectricTestRunner::class)
class CreditCardManagerActivityTest : StubServerTestBase() {
    private val server get() = StubServer.shared
    /**
     * Looked up on each use, as StubServer.shared is.
     */
    private val cards get() = server.routes.filterIsInstance<CardRoutes>().first()
    private val user = StubServer.User("8001", "855", "88990011", "secret1", "Bopha")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    /** The card list, opened as the settings' card row opens it, once its first row is in. */
    private fun cardList(): RecyclerView {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch runs from a bare host activity, and the Intent it started is replayed into a
        // built CreditCardManagerActivity.
        CreditCardManagerActivity.launch(host)
        val manager = Robolectric.buildActivity(CreditCardManagerActivity::class.java, shadowOf(host).nextStartedActivity)
        return manager.setup().get().findViewById<RecyclerView>(R.id.rl_credit_card_list).also {
            // Returns once row 0 exists, so callers get a list that has loaded at least one card.
            waitFor { it.findViewHolderForAdapterPosition(0) }
        }
    }

    @Test
    fun cardAddedOnThePayScreenIsUnboundTillTheGatewayBindsIt() {
        val trip = PaidTrip()
        val screen = trip.payScreen()
        val pay = screen.get()
        // row() finds the picker row by its label. Tapping that row's main area selects adding a
        // card as the pay type.
        trip.payTypes(pay).row("Add a card").findViewById<View>(R.id.llt_item_main).performClick()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        // More than one activity may have been started, so waitFor skips any that is not the web
        // view.
        val page = waitFor { shadowOf(pay).nextStartedActivity?.takeIf { it.component?.className == BaseWebViewActivity::class.java.name } }!!
        // The page URL carries the trip's order id as trxId and card_id 0. At this point the user
        // has no bound card and the trip is unpaid.
        assertEquals("${server.baseUrl}pay/card?trxId=${trip.orderId}&card_id=0", page.getStringExtra("url"))
        assertEquals(0, cards.cards(trip.user.uid).size)
        assertFalse(trip.pay.isPaid(trip.orderId))
        screen.destroy()

        // The gateway reports the card entered on its page.
        cards.bind(trip.user.uid, "MONY SOK", "5555555555554444", 2, "08/28")
        val list = cardList()
        // The row must also have a height, so that the bounds check below runs on a laid-out row.
        val row = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.height > 0 } }!!
        val number = row.findViewById<TextView>(R.id.tv_number)
        // Only the last four digits are shown, after three masked groups.
        assertEquals("**** **** **** 4444", number.text.toString())
        // The number is on the row as laid out on screen.
        assertTrue(number.height > 0 && number.bottom <= row.height)
        // The name on the row is the cardholder name passed to bind.
        assertEquals("MONY SOK", row.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun autoPayIsOnOnceThePayWalletAppSignsItAndCanBeTurnedOff() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MiniPayActivity.launch(host)
        // Same pattern as cardList: the Intent started by launch is replayed into a built
        // activity.
        val mini = Robolectric.buildActivity(MiniPayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val status = mini.findViewById<TextView>(R.id.tv_auto_status)
        val switch = mini.findViewById<SwitchButton>(R.id.sb_auto_pay)
        // The user starts with auto-pay unsigned, so the status reads Off.
        assertEquals("Off", waitFor { status.text.toString().takeIf { it == "Off" } })

        // The sign request goes to the pay wallet's app, which isn't on this device: nothing is signed.
        mini.findViewById<View>(R.id.llt_auto_pay).performClick()
        // settle lets the pending requests finish, so the Off checks below are made after any
        // answer arrives.
        settle()
        assertEquals("Off", status.text.toString())
        assertFalse(cards.autopaySigned(user.uid))

        // The wallet app's service tells the server, and the wallet app hands its answer to the app's entry screen.
        cards.signAutopay(user.uid)
        // The entry screen is built with command type 5 and error code 0 as extras. The mini-pay
        // screen is then expected to show On, which matches what the server now reports.
        Robolectric.buildActivity(LmEntryPayActivity::class.java, Intent()
            .putExtra("_lmapi_command_type", 5).putExtra("_lmapi_baseresp_errcode", 0)).setup()
        assertEquals("On", waitFor { status.text.toString().takeIf { it == "On" } })
        assertTrue(switch.isChecked)

        // Another tap while auto-pay is signed turns it off, both on screen and in CardRoutes.
        mini.findViewById<View>(R.id.llt_auto_pay).performClick()
        assertEquals("Off", waitFor { status.text.toString().takeIf { it == "Off" } })
        assertFalse(switch.isChecked)
        assertFalse(cards.autopaySigned(user.uid))
    }

    @Test
    fun boundCardIsShownAndUnbound() {
        // The card is bound on the server before the list opens, so the list's first load already
        // includes it.
        cards.bind(user.uid, "BOPHA CHAN", "4111111111111111", 1, "12/29")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreditCardManagerActivity.launch(host)
        val manager = Robolectric.buildActivity(CreditCardManagerActivity::class.java, shadowOf(host).nextStartedActivity)
        val list = manager.setup().get().findViewById<RecyclerView>(R.id.rl_credit_card_list)
        val row = waitFor { list.findViewHolderForAdapterPosition(0) }!!.itemView
        assertEquals("**** **** **** 1111", row.findViewById<TextView>(R.id.tv_number).text.toString())

        // Tapping the row opens that card's details screen, which is read from the manager's
        // started Intent.
        row.performClick()
        val details = Robolectric.buildActivity(CreditCardDetailsActivity::class.java,
            shadowOf(manager.get()).nextStartedActivity).setup().get()
        assertEquals("BOPHA CHAN", details.findViewById<TextView>(R.id.tv_card_name).text.toString())
        assertEquals("Card details", details.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val unbind = details.findViewById<View>(R.id.rlt_unbind_card)
        // The row a user taps is on screen with its word.
        assertEquals(listOf("Remove card"), AccountTestKit.texts(unbind))
        // A height above zero shows that the unbind row has been laid out.
        assertTrue(waitFor { unbind.height.takeIf { it > 0 } } != null)
        unbind.performClick()
        val thinkAgain = waitFor { ShadowDialog.getLatestDialog() } as AlertDialog
        // The negative button dismisses the confirmation without unbinding the card.
        thinkAgain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(false, waitFor { thinkAgain.isShowing.takeIf { !it } })
        // The second tap comes after the row's 500 ms throttle, as a user's would; it asks again.
        Thread.sleep(600)
        unbind.performClick()
        // The new dialog is told apart from the dismissed one by identity, and it must be showing.
        val confirm = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it !== thinkAgain && it.isShowing } } as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming unbinds the card on the server and closes the details screen.
        assertEquals(true, waitFor { details.isFinishing.takeIf { it } })
        assertEquals(0, cards.cards(user.uid).size)

        // Back on the list, it reloads and shows the empty state.
        manager.pause().resume()
        val empty = manager.get().findViewById<View>(R.id.llt_empty)
        assertEquals(View.VISIBLE, waitFor { empty.visibility.takeIf { it == View.VISIBLE } })
        // texts() confirms that the empty state's visible text is this single message.
        assertEquals(listOf("Nothing here yet"), AccountTestKit.texts(empty))
    }
}
