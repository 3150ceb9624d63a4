/*
 * Covers the profile screen and password change: nickname, email binding, phone change, and the
 * new password. Each flow builds a screen, clicks a row, and builds the next screen from the
 * intent it started, usually through next. It then hands results back with receiveResult or
 * returnResult, as the system would when a screen closes. Checks cover the server's user record,
 * the rows of the profile, and toasts for refused input. For email and phone, a second user is
 * added to the shared server beforehand, so that an address or number already in use gets refused.
 */
package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.ui.BindingPhoneActivity
import com.zennorel.business.ui.NickNameActivity
import com.zennorel.business.ui.UpdatePhoneActivity
import com.zennorel.business.ui.VerifyPhoneActivity
import com.zennorel.business.view.OrderItemView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.setting.AccountTestKit.passwordLogin
import com.zennorel.passenger.ui.setting.AccountTestKit.profile
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.server
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.passenger.ui.welcome.ImageVerifyActivity
import com.zennorel.passenger.ui.welcome.SignInSteps.next
import com.zennorel.passenger.ui.welcome.SignInSteps.returnResult
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps.typeCode
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile (the side menu's avatar): nickname, email, phone; the password change (Settings). */
@RunWith(RobolectricTestRunner::class)
class PassengerUserInfoActivityTest : StubServerTestBase() {
    @Test
    fun newNicknameIsSavedOnTheServerAndShown() {
        // Creates and signs in a user named "Dara" on the server.
        val user = signIn("5101", "22221111", name = "Dara")
        val info = Robolectric.buildActivity(PassengerUserInfoActivity::class.java).setup().get()
        // Waits until the row shows "Dara", meaning the profile has loaded from the server.
        val row = waitFor { info.findViewById<OrderItemView>(R.id.oi_nickname).takeIf { it.infoText == "Dara" } }!!
        row.performClick()
        // The edit intent is kept, since its result goes back to the profile with this same
        // intent.
        val edit = shadowOf(info).nextStartedActivityForResult
        assertEquals(NickNameActivity::class.java.name, edit.intent.component?.className)
        val nickname = Robolectric.buildActivity(NickNameActivity::class.java, edit.intent).setup().get()
        nickname.findViewById<EditText>(R.id.edt).setText("Sophea")
        nickname.findViewById<View>(R.id.btn_save).performClick()
        // The save finishes the nickname screen; its result is read from its shadow just below.
        waitFor { nickname.isFinishing.takeIf { it } }
        // Delivers the nickname screen's result code and data to the profile, as the system would,
        // so the row updates.
        shadowOf(info).receiveResult(edit.intent, shadowOf(nickname).resultCode, shadowOf(nickname).resultIntent)

        // The new name reaches the server record, the profile row, and the app's account.
        assertEquals("Sophea", user.name)
        assertEquals("Sophea", row.infoText)
        assertEquals("Sophea", PassengerApplication.getInstance().getAccount()?.account)
    }

    @Test
    fun emptyNicknameIsRefused() {
        val user = signIn("5104", "22224444", name = "Dara")
        // Opened directly with the current name as the "update_user_name" extra, with no profile
        // in between.
        val nickname = Robolectric.buildActivity(NickNameActivity::class.java,
            android.content.Intent().putExtra("update_user_name", "Dara")).setup().get()
        val edit = nickname.findViewById<EditText>(R.id.edt)
        edit.setText("")
        // Save is disabled for empty text.
        assertFalse(nickname.findViewById<View>(R.id.btn_save).isEnabled)
        edit.setText("   ")
        // Spaces enable the button, but the click is refused with a toast, and the screen stays
        // open.
        nickname.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Please enter the content", toastText())
        assertFalse(nickname.isFinishing)
        assertEquals("Dara", user.name)
    }

    @Test
    fun emailBoundWithTheMailedCodeShowsOnTheProfile() {
        val user = signIn("5105", "22225555")
        // A second user keyed by "855" plus the number already holds the address, so binding it is
        // refused.
        server.users["85522225556"] = StubServer.User("5106", "855", "22225556", "secret1", "Bopha").apply { email = "bopha@example.com" }
        val info = profile()
        info.findViewById<View>(R.id.oi_email).performClick()
        // next returns the screen of the given class that info started.
        val input = next(info, PassengerBindEmailInputActivity::class.java)
        val address = input.findViewById<EditText>(R.id.edit_text)
        address.setText("bopha@example.com")
        input.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("This email is already bound", waitFor { toastText()?.takeIf { it.contains("bound") } })

        address.setText("dara@example.com")
        input.findViewById<View>(R.id.btn_next).performClick()
        // A picture code step comes first; its answer is the captcha the server issued for this
        // address.
        val picture = next(input, ImageVerifyActivity::class.java)
        typeCode(picture, waitFor { server.issuedCaptcha("dara@example.com") }!!)
        // Passes the picture screen's result back to the input screen, which then starts the code
        // screen.
        returnResult(input, picture)
        val verify = next(input, BindEmailActivity::class.java)
        // The code the routes recorded as mailed to this address.
        val code = waitFor { routes.emailCodes["dara@example.com"] }!!
        // Picks a code that always differs from the real one: "111111" if the real one is
        // "000000", otherwise "000000".
        typeCode(verify, if (code == "000000") "111111" else "000000")
        assertEquals("Wrong verification code", waitFor { toastText()?.takeIf { it.startsWith("Wrong") } })
        typeCode(verify, code)

        // The email stays empty until binding succeeds; takeIf waits for a non-empty value.
        assertEquals("dara@example.com", waitFor { user.email.takeIf { it.isNotEmpty() } })
        // The profile row updates too; the "@" check waits for an address, not a placeholder.
        assertEquals("dara@example.com", waitFor { info.findViewById<OrderItemView>(R.id.oi_email).infoText.takeIf { "@" in it } })
    }

    @Test
    fun newPhoneConfirmedWithItsCodeIsKeptAndShownOnTheProfile() {
        val user = signIn("5107", "22227777")
        // Another user already holds 22227778, so that number is refused as in use.
        server.users["85522227778"] = StubServer.User("5108", "855", "22227778", "secret1", "Bopha")
        val info = profile()
        info.findViewById<View>(R.id.oi_phone).performClick()
        val bound = next(info, BindingPhoneActivity::class.java)
        // The bound number shows as "+" plus country code and number, with no space.
        assertEquals("+85522227777", bound.findViewById<TextView>(R.id.tv_phone).text.toString())
        bound.findViewById<View>(R.id.btn_update_phone).performClick()
        val update = next(bound, UpdatePhoneActivity::class.java)
        // The country label is set directly instead of through a picker.
        update.findViewById<TextView>(R.id.tv_countries).text = "+855"
        update.findViewById<EditText>(R.id.edt_phone).setText("22227778")
        update.findViewById<View>(R.id.btn_update_phone).performClick()
        assertEquals("This phone number is in use", waitFor { toastText()?.takeIf { it.contains("in use") } })

        update.findViewById<EditText>(R.id.edt_phone).setText("22229999")
        update.findViewById<View>(R.id.btn_update_phone).performClick()
        val verify = next(update, VerifyPhoneActivity::class.java)
        // The SMS code recorded for the new number.
        typeCode(verify, waitFor { server.sentSmsCode("855", "22229999") }!!)

        // assertSame: the same user object is now stored under the new number's key, and the old
        // key is removed.
        assertSame(user, waitFor { server.users["85522229999"] })
        assertNull(server.users["85522227777"])
        // The profile screen closes after the change.
        assertEquals(true, waitFor { info.isFinishing.takeIf { it } })
        // A fresh profile shows the new number with a space after the country code.
        assertEquals("+855 22229999", profile().findViewById<OrderItemView>(R.id.oi_phone).infoText)
    }

    /**
     * again defaults to new, so only the mismatch test passes a third value.
     */
    private fun changePassword(old: String, new: String, again: String = new): Activity {
        val reset = Robolectric.buildActivity(PassengerResetPasswordActivity::class.java).setup().get()
        reset.findViewById<EditText>(R.id.et_password_old).setText(old)
        reset.findViewById<EditText>(R.id.et_password_new).setText(new)
        reset.findViewById<EditText>(R.id.et_password_re_new).setText(again)
        reset.findViewById<View>(R.id.btn_save).performClick()
        // Returned without waiting, so callers check toasts and whether the screen is finishing.
        return reset
    }

    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        val user = signIn("5102", "22222222", password = "secret1")
        val reset = changePassword("secret1", "newpass1")
        // What is typed in the three fields shows as dots.
        assertTrue(listOf(R.id.et_password_old, R.id.et_password_new, R.id.et_password_re_new)
            .all { reset.findViewById<EditText>(it).transformationMethod is PasswordTransformationMethod })
        // The screen closes once the server accepts the change.
        assertEquals(true, waitFor { reset.isFinishing.takeIf { it } })
        assertEquals("newpass1", user.password)

        // passwordLogin returns the screen reached; MainActivity means the new password was
        // accepted.
        assertEquals(MainActivity::class.java.name, passwordLogin("22222222", "newpass1"))
    }

    @Test
    fun wrongOldPasswordOrUnequalRepeatChangesNothing() {
        val user = signIn("5103", "22223333", password = "secret1")
        val unequal = changePassword("secret1", "newpass1", "newpass2")
        // Read without waiting: the mismatch is caught before any request.
        assertEquals("The passwords do not match", toastText())
        val wrong = changePassword("nope12", "newpass1")
        // The old password is checked by the server, so its toast is awaited.
        assertEquals("The old password is wrong", waitFor { toastText()?.takeIf { it.contains("old") } })
        // Neither screen closes, and the stored password is still the first one.
        assertFalse(unequal.isFinishing || wrong.isFinishing)
        assertEquals("secret1", user.password)
    }
}
