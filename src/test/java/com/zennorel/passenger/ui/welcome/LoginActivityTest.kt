/*
 * Drives the phone-and-password login of a user known to StubServer through the real screens under
 * Robolectric. newUser clears stored preferences and the cached account before each test, then
 * registers the user. passwordScreen walks LoginCheckActivity, the country picker and
 * LoginActivity. It builds each started intent into the next activity and hands the picker's
 * result back by hand. It returns LoginActivity switched to password mode. Both tests then submit
 * a right or a wrong password through logIn.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A new user picks a country code, enters a phone number, then logs in with a password. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : StubServerTestBase() {
    @Before
    fun newUser() {
        SPUtils.getInstance().clear()
        Account.clearDiskCache()
        PassengerApplication.getInstance().setAccount(null)
        // The key is the area code followed by the number, with no plus sign. The check screen's
        // +855 and 98765432 must join to exactly this key for the server to find the user.
        StubServer.shared.users["85598765432"] = StubServer.User("3001", "855", "98765432", "secret1", "Sok")
    }

    /** LoginCheckActivity (where the guide hands a new user on): Cambodia from the list, the phone, Next. */
    private fun passwordScreen(): Activity {
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java).setup().get()
        check.findViewById<View>(R.id.tvAreaCode).performClick()
        val pick = shadowOf(check).nextStartedActivityForResult
        // Clearing the queue keeps this picker start from being read back later as the start that
        // Next makes.
        shadowOf(check).clearNextStartedActivities()
        assertEquals(CountriesCodeActivity::class.java.name, pick.intent.component?.className)
        val countries = Robolectric.buildActivity(CountriesCodeActivity::class.java, pick.intent).setup().get()
        val list = countries.findViewById<RecyclerView>(R.id.recyclerview)
        // Row 0 heads the commonly used group; row 1 is its first country.
        waitFor { list.findViewHolderForAdapterPosition(1) }!!.itemView.performClick()
        // Robolectric doesn't pass results between activities built separately, so the picker's
        // result code and intent go back to the check screen by hand.
        shadowOf(check).receiveResult(pick.intent, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertEquals("+855", check.findViewById<TextView>(R.id.tvAreaCode).text.toString())

        check.findViewById<EditText>(R.id.etPhone).setText("98765432")
        check.findViewById<View>(R.id.btn_next).performClick()
        // Next waits on the server's answer, so the main looper is run until a start shows up.
        val next = waitFor { shadowOf(check).nextStartedActivity }!!
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // The screen opens on SMS-code login; the label switches to password login.
        val switch = login.findViewById<TextView>(R.id.tv_verify_code)
        val forget = login.findViewById<View>(R.id.tv_forget)
        assertEquals("Log in with password" to false, switch.text.toString() to forget.isShown)
        switch.performClick()
        // Running the looper applies the switch's posted UI work before the label and the forget
        // link are read again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Log in with code" to true, switch.text.toString() to forget.isShown)
        return login
    }

    private fun logIn(login: Activity, password: String) {
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun rightPasswordOpensMainAndStoresTheAccount() {
        val login = passwordScreen()
        // The login button stays off until a password has been typed.
        assertFalse(login.findViewById<View>(R.id.btn_login).isEnabled)
        logIn(login, "secret1")
        val next = waitFor { shadowOf(login).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertEquals("3001", Account.getAccountCache()?.uid)
        // The screens behind MainActivity close a moment later.
        assertEquals(true, waitFor { login.isFinishing.takeIf { it } })
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = passwordScreen()
        logIn(login, "nope")
        assertEquals("Wrong account or password", waitFor { toastText() })
        // After the server's refusal no screen starts and no account is cached. The button is on
        // again for another try.
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(Account.getAccountCache())
        assertTrue(login.findViewById<View>(R.id.btn_login).isEnabled)
    }
}
