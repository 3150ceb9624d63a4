/*
 * Covers account deletion started from the profile's last row. applyForDeletion opens the profile
 * and then the deletion screen, waits for that screen's two-item list, clears earlier intents, and
 * confirms the dialog. In the first test a code sent by SMS completes the deletion. The test then
 * checks that the server and local cache no longer hold the account, and that the same number now
 * goes through registration. In the second test an unpaid order from rideToTheEnd stops the
 * deletion, and the server's message appears in a dialog.
 */
package com.zennorel.passenger.ui.setting

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.ui.LogoutAccountSuccessActivity
import com.zennorel.business.view.PwdInputView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.ui.setting.AccountTestKit.loginCheck
import com.zennorel.passenger.ui.setting.AccountTestKit.server
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.startScreen
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.passenger.ui.welcome.LoginCheckActivity
import com.zennorel.passenger.ui.welcome.VerifyCodeActivity
import com.zennorel.passenger.ui.order.rideToTheEnd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Deleting the account, from the profile's last row. */
@RunWith(RobolectricTestRunner::class)
class PassengerLogoutAccountActivityTest : StubServerTestBase() {
    /** The deletion screen, from the profile's last row, with its confirmation dialog confirmed. */
    private fun applyForDeletion(): PassengerLogoutAccountActivity {
        // Built without an intent, so the profile shows the account already signed in.
        val info = Robolectric.buildActivity(PassengerUserInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.logout_account).performClick()
        // Built from the intent the row click queued on the profile's shadow.
        val screen = Robolectric.buildActivity(PassengerLogoutAccountActivity::class.java, shadowOf(info).nextStartedActivity)
            .setup().get()
        // takeIf keeps the block null until the list holds exactly two items, and only then is
        // deletion applied.
        assertEquals(2, waitFor { screen.findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount?.takeIf { it == 2 } })
        // Clears the queue, so later reads of started activities only see what applying for
        // deletion starts.
        shadowOf(screen).clearNextStartedActivities()
        screen.findViewById<View>(R.id.btn_apply_deletion).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Returned after the dialog is confirmed; what follows, a code screen or an error dialog,
        // is left to the caller.
        return screen
    }

    @Test
    fun confirmedDeletionRemovesTheAccountSoTheNumberCountsAsNew() {
        // The account is stored on the server under "855" plus the number.
        signIn("5201", "33331111")
        val screen = applyForDeletion()

        // The code screen is started for a result; its intent is kept to build that screen below.
        val verify = waitFor { shadowOf(screen).nextStartedActivityForResult }!!.intent
        shadowOf(screen).clearNextStartedActivities()
        // page_from tells the code screen it serves a deletion.
        assertEquals("logout", verify.getStringExtra("page_from"))
        // The account still exists until the code is entered.
        assertNotNull(server.users["85533331111"])
        val code = Robolectric.buildActivity(VerifyCodeActivity::class.java, verify).setup().get()
        // The code the stub server recorded as sent by SMS to 855 33331111.
        code.findViewById<PwdInputView>(R.id.pass_input).setText(waitFor { server.sentSmsCode("855", "33331111") })
        val done = waitFor { shadowOf(code).nextStartedActivity }
        assertEquals(LogoutAccountSuccessActivity::class.java.name, done?.component?.className)
        // After the code, the server record is removed and the local account cache is cleared.
        assertNull(server.users["85533331111"])
        assertNull(Account.getAccountCache())

        // With no account cached, the app's first screen is the login check.
        assertEquals(LoginCheckActivity::class.java.name, startScreen())
        val check = loginCheck("33331111")
        // Screens left from earlier tests may start others meanwhile; the check's answer opens the code screen.
        val verifyNew = waitFor {
            // generateSequence drains the queue until it returns null, and firstOrNull keeps only
            // the code screen. If it is not there yet, the block yields null and waiting goes on.
            generateSequence { shadowOf(check).nextStartedActivityForResult?.intent }.firstOrNull { it.component?.className == VerifyCodeActivity::class.java.name }
        }
        // "register": the deleted number is treated as a new one.
        assertEquals("register", verifyNew?.getStringExtra("page_from"))
    }

    @Test
    fun unpaidOrderStopsTheDeletionWithTheServersMessage() {
        signIn("5202", "33332222")
        // Leaves an unpaid order; its id appears in the expected message.
        val order = rideToTheEnd()
        val screen = applyForDeletion()

        // The filter on "Order" skips the confirmation dialog that is still the latest until the
        // server answers.
        val message = waitFor {
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)?.text?.toString()
                ?.takeIf { it.startsWith("Order") }
        }
        assertEquals("Order $order is not paid yet; please pay it before deleting the account", message)
        // No code screen is started, and the account stays on the server.
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertNotNull(server.users["85533332222"])
    }
}
