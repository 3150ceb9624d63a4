package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zennorel.business.ui.NickNameActivity
import com.zennorel.business.view.OrderItemView
import com.zennorel.passenger.R
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.setting.AccountTestKit.passwordLogin
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 25: the profile (the side menu's avatar) and the password change (Settings). */
@RunWith(RobolectricTestRunner::class)
class PassengerUserInfoActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    @Test
    fun newNicknameIsSavedOnTheServerAndShown() {
        val user = signIn("5101", "22221111", name = "Dara")
        val info = Robolectric.buildActivity(PassengerUserInfoActivity::class.java).setup().get()
        val row = waitFor { info.findViewById<OrderItemView>(R.id.oi_nickname).takeIf { it.infoText == "Dara" } }!!
        row.performClick()
        val edit = shadowOf(info).nextStartedActivityForResult
        assertEquals(NickNameActivity::class.java.name, edit.intent.component?.className)
        val nickname = Robolectric.buildActivity(NickNameActivity::class.java, edit.intent).setup().get()
        nickname.findViewById<EditText>(R.id.edt).setText("Sophea")
        nickname.findViewById<View>(R.id.btn_save).performClick()
        waitFor { nickname.isFinishing.takeIf { it } }
        shadowOf(info).receiveResult(edit.intent, shadowOf(nickname).resultCode, shadowOf(nickname).resultIntent)

        assertEquals("Sophea", user.name)
        assertEquals("Sophea", row.infoText)
        assertEquals("Sophea", PassengerApplication.getInstance().getAccount()?.account)
    }

    private fun changePassword(old: String, new: String, again: String = new): Activity {
        val reset = Robolectric.buildActivity(PassengerResetPasswordActivity::class.java).setup().get()
        reset.findViewById<EditText>(R.id.et_password_old).setText(old)
        reset.findViewById<EditText>(R.id.et_password_new).setText(new)
        reset.findViewById<EditText>(R.id.et_password_re_new).setText(again)
        reset.findViewById<View>(R.id.btn_save).performClick()
        return reset
    }

    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        val user = signIn("5102", "22222222", password = "secret1")
        val reset = changePassword("secret1", "newpass1")
        assertEquals(true, waitFor { reset.isFinishing.takeIf { it } })
        assertEquals("newpass1", user.password)

        assertEquals(MainActivity::class.java.name, passwordLogin("22222222", "newpass1"))
    }

    @Test
    fun wrongOldPasswordOrUnequalRepeatChangesNothing() {
        val user = signIn("5103", "22223333", password = "secret1")
        val unequal = changePassword("secret1", "newpass1", "newpass2")
        assertEquals("The passwords do not match", toastText())
        val wrong = changePassword("nope12", "newpass1")
        assertEquals("The old password is wrong", waitFor { toastText()?.takeIf { it.contains("old") } })
        assertFalse(unequal.isFinishing || wrong.isFinishing)
        assertEquals("secret1", user.password)
    }
}
