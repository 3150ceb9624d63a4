/*
 * Covers the SMS-code paths from LoginCheckActivity. A registered phone logs in on LoginActivity
 * with a code it asks to be sent. A new phone registers through VerifyCodeActivity. A phone whose
 * user has no password passes ImageVerifyActivity before the SMS code. The tests read the codes
 * the server issued rather than guessing them. reset clears stored state and toasts before each
 * test, and closeAll destroys the opened screens afterwards so their sign-in listeners don't act
 * in later tests.
 */
package com.zennorel.passenger.ui.welcome

import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.SignInSteps.assertToast
import com.zennorel.passenger.ui.welcome.SignInSteps.click
import com.zennorel.passenger.ui.welcome.SignInSteps.next
import com.zennorel.passenger.ui.welcome.SignInSteps.open
import com.zennorel.passenger.ui.welcome.SignInSteps.opensMain
import com.zennorel.passenger.ui.welcome.SignInSteps.returnResult
import com.zennorel.passenger.ui.welcome.SignInSteps.server
import com.zennorel.passenger.ui.welcome.SignInSteps.typeCode
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Logging in or registering with the SMS code the server sends. */
@RunWith(RobolectricTestRunner::class)
class SmsCodeLoginTest {
    @Before
    fun reset() = SignInSteps.reset()

    @After
    fun close() = SignInSteps.closeAll()

    /** LoginCheckActivity with the last used number filled in, after Next. */
    private fun checkPhone(phone: String): LoginCheckActivity {
        // These preference keys prefill the check screen's area code and phone, so Next can be
        // tapped without typing or picking a country.
        SPUtils.getInstance().put("sp_country_code", "+855")
        SPUtils.getInstance().put("sp_phone", phone)
        val check = open(LoginCheckActivity::class.java)
        click(check, R.id.btn_next)
        return check
    }

    @Test
    fun registeredPhoneLogsInWithTheSentCode() {
        server.users["85511220001"] = StubServer.User("3101", "855", "11220001", "secret1", "Vuthy")
        val login = next(checkPhone("11220001"), LoginActivity::class.java)
        // Tapping resend is what makes the server issue a code here, so sentSmsCode is polled only
        // after it.
        click(login, R.id.resend_view)
        val code = waitFor { server.sentSmsCode("855", "11220001") }!!
        assertToast("Verification code sent")
        login.findViewById<EditText>(R.id.et_password).setText(code)
        click(login, R.id.btn_login)
        opensMain(login, "3101")
    }

    @Test
    fun newPhoneRegistersWithTheCodeAfterAWrongOne() {
        val check = checkPhone("11220002")
        val verify = next(check, VerifyCodeActivity::class.java)
        val code = waitFor { server.sentSmsCode("855", "11220002") }!!
        // The wrong code is chosen to differ from the sent one: if the server sent "000000" the
        // test types "111111", otherwise it types "000000".
        typeCode(verify, if (code == "000000") "111111" else "000000")
        assertToast("Wrong verification code")
        assertFalse(verify.isFinishing)

        typeCode(verify, code)
        // The check screen goes on to register once it gets VerifyCodeActivity's result. The uid
        // is then read from the server's new user, because the server assigns it.
        returnResult(check, verify)
        val user = waitFor { server.users["85511220002"] }!!
        opensMain(check, user.uid)
    }

    @Test
    fun phoneWithoutPasswordPassesThePictureCodeFirst() {
        // The user has an empty password, and this phone leads to the picture code before any SMS
        // code is sent.
        server.users["85511220003"] = StubServer.User("3103", "855", "11220003", "", "Dara")
        val check = checkPhone("11220003")
        val picture = next(check, ImageVerifyActivity::class.java)
        typeCode(picture, waitFor { server.issuedCaptcha("85511220003") }!!)
        returnResult(check, picture)
        val verify = next(check, VerifyCodeActivity::class.java)
        typeCode(verify, waitFor { server.sentSmsCode("855", "11220003") }!!)
        returnResult(check, verify)
        opensMain(check, "3103")
    }
}
