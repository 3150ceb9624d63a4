/*
 * Covers resetting a forgotten password with a code sent to a phone or an email address, then
 * logging in with the result. This class does not extend StubServerTestBase. Instead,
 * SignInSteps.reset runs before each test and closeAll runs after. passwordLogin seeds the stored
 * country code and phone as a finished login check would, then opens the login screen in password
 * mode. setPassword returns the code screen's result to the find screen, then types and confirms
 * the new password. The phone test checks that an invalid password leaves the old one in place,
 * and that only the new one logs in afterwards.
 */
package com.zennorel.passenger.ui.welcome

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.SignInSteps.assertToast
import com.zennorel.passenger.ui.welcome.SignInSteps.click
import com.zennorel.passenger.ui.welcome.SignInSteps.next
import com.zennorel.passenger.ui.welcome.SignInSteps.open
import com.zennorel.passenger.ui.welcome.SignInSteps.opensMain
import com.zennorel.passenger.ui.welcome.SignInSteps.passwordMode
import com.zennorel.passenger.ui.welcome.SignInSteps.returnResult
import com.zennorel.passenger.ui.welcome.SignInSteps.server
import com.zennorel.passenger.ui.welcome.SignInSteps.typeCode
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A forgotten password is set anew with a code sent to the phone or the email address. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    @Before
    fun reset() = SignInSteps.reset()

    @After
    fun close() = SignInSteps.closeAll()

    /** The password login screen for the phone last used, as LoginCheckActivity leaves it. */
    private fun passwordLogin(phone: String): LoginActivity {
        // These stored values give the login screen the "+855" country code and the number, with
        // no login check step.
        SPUtils.getInstance().put("sp_country_code", "+855")
        SPUtils.getInstance().put("sp_phone", phone)
        val login = open(LoginActivity::class.java)
        // Switches the login screen from code entry to password entry.
        passwordMode(login)
        return login
    }

    /**
     * The code screen's result is returned first; the set-password screen is then taken from those
     * find started.
     */
    private fun setPassword(find: GetPasswordActivity, verify: VerifyCodeActivity, password: String): ForgetSetPasswordActivity {
        returnResult(find, verify)
        val set = next(find, ForgetSetPasswordActivity::class.java)
        set.findViewById<EditText>(R.id.etPassword).setText(password)
        click(set, R.id.btnConfirm)
        return set
    }

    @Test
    fun phoneCodeSetsANewPasswordThatLogsIn() {
        // Stored under "855" plus the number, the key the server uses for phone lookups.
        val user = StubServer.User("3301", "855", "11240001", "oldpass1", "Bopha")
        server.users["85511240001"] = user
        val login = passwordLogin("11240001")
        click(login, R.id.tv_forget)
        val find = next(login, GetPasswordActivity::class.java)
        val number = find.findViewById<EditText>(R.id.etPhone)
        val nextButton = find.findViewById<View>(R.id.btnRegister)
        number.setText("")
        // With the number field empty, the next button stays disabled; any digits enable it.
        assertFalse(nextButton.isEnabled)
        number.setText("11240001")
        assertTrue(nextButton.isEnabled)
        click(find, R.id.btnRegister)
        val verify = next(find, VerifyCodeActivity::class.java)
        // The SMS code the stub server recorded for 855 11240001.
        typeCode(verify, waitFor { server.sentSmsCode("855", "11240001") }!!)
        // "new pass" is refused with the password_hint2 toast, and the old password stays in
        // place.
        val set = setPassword(find, verify, "new pass")
        assertToast(set.getString(R.string.password_hint2))
        assertEquals("oldpass1", user.password)

        set.findViewById<EditText>(R.id.etPassword).setText("newpass1")
        click(set, R.id.btnConfirm)
        // A valid password logs straight in as uid "3301".
        opensMain(set, "3301")

        // Resets the app state, so the login below starts signed out.
        SignInSteps.reset()
        val again = passwordLogin("11240001")
        again.findViewById<EditText>(R.id.et_password).setText("oldpass1")
        click(again, R.id.btn_login)
        // The old password is now refused.
        assertToast("Wrong account or password")
        again.findViewById<EditText>(R.id.et_password).setText("newpass1")
        click(again, R.id.btn_login)
        opensMain(again, "3301")
    }

    @Test
    fun emailCodeSetsANewPasswordAndUnknownAddressesGetTheServersAnswer() {
        val user = StubServer.User("3302", "855", "11240002", "oldpass2", "Kanha").apply { email = "kanha@example.com" }
        server.users["85511240002"] = user
        val find = open(GetPasswordActivity::class.java)
        // On this screen tv_forget switches the field to email; the wait below checks for the
        // email hint.
        click(find, R.id.tv_forget)
        val email = waitFor { find.findViewById<EditText>(R.id.etPhone).takeIf { it.hint == find.getString(R.string.welcome_email_hint) } }!!
        email.setText("nobody@example.com")
        click(find, R.id.btnRegister)
        // An unknown address gets the server's answer, and no code screen is started.
        assertToast("This account is not registered")

        Thread.sleep(600) // the button takes one tap per 500 ms
        email.setText("kanha@example.com")
        click(find, R.id.btnRegister)
        val verify = next(find, VerifyCodeActivity::class.java)
        // The toast names the address the code was mailed to.
        assertToast("Verification code sent to kanha@example.com")
        // The code the stub server recorded for this address.
        typeCode(verify, waitFor { server.sentEmailCode("kanha@example.com") }!!)
        opensMain(setPassword(find, verify, "newpass2"), "3302")
        // The new password is stored on the server's user record.
        assertEquals("newpass2", user.password)
    }
}
