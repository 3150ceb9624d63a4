/*
 * Drives the member-card, company and user-ID screens against the stub server, then checks what
 * the screens show and what the server's account routes recorded. Every test that needs an account
 * signs in its own user number, and the join-company test runs with nobody signed in. Screens are
 * built through Robolectric's full setup, and answers that arrive later are polled with waitFor. A
 * null from waitFor is turned into a failure by `!!` or by comparing it with an expected value.
 */
package com.zennorel.passenger.ui.home

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zennorel.business.ui.UserMemberCodeActivity
import com.zennorel.business.view.OrderItemView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.setting.AccountTestKit.profile
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.server
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opening a member card with a code (the side menu's member row), joining a company, a company member's spending, the user ID. */
@RunWith(RobolectricTestRunner::class)
class MemberOpenActivityTest : StubServerTestBase() {
    /**
     * Builds and resumes the screen, types the code and taps verify, so the server request starts
     * before the caller begins polling for its outcome.
     */
    private fun enterCode(code: String): MemberOpenActivity {
        val screen = Robolectric.buildActivity(MemberOpenActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        screen.findViewById<View>(R.id.tv_verification).performClick()
        return screen
    }

    @Test
    fun codeOpensTheCardOnTheServerAndTheScreenShowsIt() {
        signIn("5501", "66661111")
        enterCode("vip2024")
        // Polls for a showing dialog that has a tv_type view, which skips any other dialog that
        // may be latest, such as a progress one; `!!` fails the test if none appears.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_type) != null } }!!
        assertEquals("Gold member", dialog.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Monthly card", dialog.findViewById<TextView>(R.id.tv_type).text.toString())
        // Checks the server side too: the member entry stored under uid 5501 names the same card
        // the dialog showed.
        assertEquals("Gold member", routes.members["5501"]?.first?.name)
    }

    @Test
    fun unknownCodeShowsTheServersMessageAndOpensNothing() {
        signIn("5502", "66662222")
        enterCode("NOPE")
        assertEquals("This code is not valid", waitFor { toastText() })
        // A rejected code must leave no member entry at all for this user on the server.
        assertNull(routes.members["5502"])
    }

    @Test
    fun companyMemberSeesTheRidesTheCompanyPaid() {
        signIn("5503", "66663333")
        // Seeded after sign-in but before the list screen is built, because the screen requests
        // the spending during setup.
        routes.companyMembers["5503"] = AccountRoutes.CompanyMember("Acme", 100.0).apply {
            rides += AccountRoutes.WalletEntry("Express", 12.5, AccountRoutes.now(), "T9")
        }
        val screen = Robolectric.buildActivity(EnpMemberExpendListActivity::class.java).setup().get()
        val shown = waitFor { texts(screen.window.decorView).takeIf { "Express" in it } }
        // The 12.5 ride shows as "-USD 12.5", with a minus sign and no padding to two decimals; a
        // null from a timed-out wait fails against true.
        assertEquals(true, shown?.contains("-USD 12.5"))
    }

    @Test
    fun joiningACompanyOffersTheNumberToCall() {
        val join = Robolectric.buildActivity(JoinCompanyActivity::class.java).setup().get()
        join.findViewById<View>(R.id.btn_next).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog shows the number with its space, "010 5550123", while the dial intent below
        // carries it without the space, "tel:0105550123".
        assertEquals("010 5550123", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(Uri.parse("tel:0105550123"), waitFor { shadowOf(join).nextStartedActivity }?.data)
    }

    @Test
    fun userIdChosenOnTheProfileIsKeptAndShownThere() {
        val user = signIn("5504", "66664444")
        // A second user whose member code is already "taken1"; the map key is its country code 855
        // followed by its phone 66665555.
        server.users["85566665555"] = StubServer.User("5505", "855", "66665555", "secret1", "Bopha").apply { memberCode = "taken1" }
        val info = profile()
        val row = info.findViewById<OrderItemView>(R.id.oi_account)
        row.performClick()
        // Tapping the account row starts the user-ID editor for a result, and the test builds that
        // editor from the same intent.
        val edit = shadowOf(info).nextStartedActivityForResult
        val page = Robolectric.buildActivity(UserMemberCodeActivity::class.java, edit.intent).setup().get()
        val field = page.findViewById<EditText>(R.id.edt)
        field.setText("taken1")
        page.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("This user ID is taken", waitFor { toastText()?.takeIf { it.contains("taken") } })
        // After the rejection the editor stays open so the user can pick another ID.
        assertFalse(page.isFinishing)

        field.setText("dara01")
        page.findViewById<View>(R.id.btn_save).performClick()
        waitFor { page.isFinishing.takeIf { it } }
        // The editor and the profile are built separately, so the test hands the editor's result
        // back to the profile itself.
        shadowOf(info).receiveResult(edit.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("dara01", user.memberCode)
        assertEquals("dara01", row.infoText)
        // A freshly built profile also shows the new ID, so it is kept and not only written into
        // the old row.
        assertEquals("dara01", profile().findViewById<OrderItemView>(R.id.oi_account).infoText)
    }
}
