/*
 * Exercises WeChat sign-in by calling WXEntryActivity.onResp with a made-up SendAuth.Resp, as
 * WeChat would after the user agrees or cancels, then following the screens each outcome opens.
 * The server keys provider accounts by server.openId in server.thirds, so bindings are checked
 * there. An unknown account leads to LoginBindPhoneActivity, and an account without a phone leads
 * to SettingPhoneActivity. The last test signs a user in with AccountTestKit and binds and unbinds
 * providers in ThirdLoginBindActivity. reset and closeAll keep one test's stored state and open
 * screens out of the next.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zennorel.business.view.OrderItemView
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.ui.setting.AccountTestKit
import com.zennorel.passenger.ui.setting.PassengerUserInfoActivity
import com.zennorel.passenger.ui.setting.ThirdLoginBindActivity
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
import com.zennorel.passenger.wxapi.WXEntryActivity
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Signing in with WeChat, binding a phone to a WeChat account the server doesn't know, a
 * cancelled sign-in, and the linked accounts in settings.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyLoginTest {
    @Before
    fun reset() = SignInSteps.reset()

    @After
    fun close() = SignInSteps.closeAll()

    /** WeChat hands its sign-in code back to the app's WXEntryActivity (the user agreed in WeChat). */
    private fun weChatAgrees(code: String) {
        val entry = open(WXEntryActivity::class.java)
        // An errCode of 0 with a code is the agreeing response. The code is what the server
        // resolves to a WeChat account.
        entry.onResp(SendAuth.Resp().also { it.errCode = 0; it.code = code })
    }

    /** From the login screen, an unknown WeChat account leads to the phone-binding screen. */
    private fun bindPhoneScreen(code: String, phone: String): LoginBindPhoneActivity {
        val check = open(LoginCheckActivity::class.java)
        weChatAgrees(code)
        // The check screen, opened before the response, is the one that starts the binding screen.
        val bind = next(check, LoginBindPhoneActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText(phone)
        click(bind, R.id.btn_next)
        return bind
    }

    @Test
    fun unknownWeChatAccountBindsANewPhoneThenLogsInAtOnce() {
        val bind = bindPhoneScreen("wx-4001", "11230001")
        val verify = next(bind, VerifyCodeActivity::class.java)
        typeCode(verify, waitFor { server.sentSmsCode("855", "11230001") }!!)
        returnResult(bind, verify)
        // After the SMS code, a phone with no user goes on to setting a password, and confirming
        // it registers the account.
        val password = next(bind, RegisterSetPasswordActivity::class.java)
        password.findViewById<EditText>(R.id.etPassword).setText("newpass1")
        click(password, R.id.btnConfirm)
        val user = waitFor { server.users["85511230001"] }!!
        opensMain(password, user.uid)
        assertEquals("newpass1", user.password)

        // With stored state cleared, the same WeChat code now finds the bound account and goes
        // straight to MainActivity.
        SignInSteps.reset()
        val again = open(LoginCheckActivity::class.java)
        weChatAgrees("wx-4001")
        opensMain(again, user.uid)
        // settle lets late answers for this test's screens land here rather than in the next test.
        SignInSteps.settle()
    }

    @Test
    fun weChatAccountWithoutAPhoneBindsOneWithItsSmsCodeThenGoesOn() {
        val user = server.thirdPartyUserWithoutPhone("wechat", "wx-4004", "Kosal")
        val check = open(LoginCheckActivity::class.java)
        weChatAgrees("wx-4004")
        val setting = next(check, SettingPhoneActivity::class.java)
        setting.findViewById<EditText>(R.id.edt_phone).setText("11230004")
        click(setting, R.id.tvTime)
        // The area code is read from the screen, since the SMS code was sent for whatever area
        // code it shows.
        val areaCode = setting.findViewById<TextView>(R.id.tv_countries).text.toString().removePrefix("+")
        setting.findViewById<EditText>(R.id.edt_code).setText(waitFor { server.sentSmsCode(areaCode, "11230004") }!!)
        click(setting, R.id.btn_confirm)
        opensMain(setting, user.uid)
        // assertSame shows that the existing user was filed under the new phone key, not copied
        // into a new user.
        assertSame(user, server.users[areaCode + "11230004"])
    }

    @Test
    fun registeredPhoneBindsWeChatWithItsPassword() {
        val user = StubServer.User("3202", "855", "11230002", "secret2", "Sophea")
        server.users["85511230002"] = user
        // Because the phone is registered, binding leads to LoginActivity instead of
        // VerifyCodeActivity, and logging in there binds the WeChat account.
        val login = next(bindPhoneScreen("wx-4002", "11230002"), LoginActivity::class.java)
        passwordMode(login)
        login.findViewById<EditText>(R.id.et_password).setText("secret2")
        click(login, R.id.btn_login)
        opensMain(login, "3202")
        assertSame(user, server.thirds[server.openId("wechat", "wx-4002")])
    }

    @Test
    fun cancelledWeChatSignInLeavesTheUserOnTheLoginScreen() {
        val check = open(LoginCheckActivity::class.java)
        // Without draining, the null check below could see a start queued by an earlier test.
        while (shadowOf(check).nextStartedActivity != null) continue // starts of earlier tests
        // An errCode of -2 must end in the "Cancelled" toast and nothing else.
        open(WXEntryActivity::class.java).onResp(SendAuth.Resp().also { it.errCode = -2 })
        assertToast("Cancelled")
        SignInSteps.settle()
        // Even after settling, nothing has started: the cancel leaves the user on the check screen
        // with no cached account.
        assertNull(shadowOf(check).nextStartedActivity)
        assertFalse(check.isFinishing)
        assertNull(Account.getAccountCache())
    }

    @Test
    fun profileLinksShowTheBoundProvidersAndBindAndUnbindWeChat() {
        val user = AccountTestKit.signIn("3203", "11230003")
        // The alipay binding is set on the server directly, so the screen must show it as linked
        // without any sign-in step.
        server.thirds[server.openId("alipay", "ali-4003")] = user
        val info = open(PassengerUserInfoActivity::class.java)
        // The profile loads from the server; once the nickname shows, its answer has arrived.
        waitFor { info.findViewById<OrderItemView>(R.id.oi_nickname).takeIf { it.infoText == "Dara" } }!!
        click(info, R.id.oi_quick)
        val screen = next(info, ThirdLoginBindActivity::class.java)
        val label = screen.findViewById<TextView>(R.id.tv_we_chat_bind)
        waitFor { label.text.toString().takeIf { it == "Not bound" } }!!
        assertEquals("Linked", screen.findViewById<TextView>(R.id.tv_ali_pay_bind).text.toString())

        // Google's sign-in screen opens; the user backs out of it, and Google stays unbound.
        while (shadowOf(screen).nextStartedActivityForResult != null) continue
        click(screen, R.id.rlt_google)
        // A cancelled result with no data stands for the user backing out of Google's sign-in
        // screen.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        SignInSteps.settle()
        assertEquals("Not bound", screen.findViewById<TextView>(R.id.tv_google_bind).text.toString())

        // While ThirdLoginBindActivity is open, the same WeChat response binds the account to the
        // signed-in user instead of signing in.
        weChatAgrees("wx-4003")
        waitFor { label.text.toString().takeIf { it == "Linked" } }!!
        assertSame(user, server.thirds[server.openId("wechat", "wx-4003")])

        // Tapping a linked row asks for confirmation, and the dialog's positive button confirms
        // the unbinding.
        click(screen, R.id.rlt_we_chat)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { label.text.toString().takeIf { it == "Not bound" } }!!
        assertNull(server.thirds[server.openId("wechat", "wx-4003")])
        // Only the alipay binding is left for this user, so unbinding WeChat removed nothing else.
        assertEquals(listOf("alipay-ali-4003"), server.thirds.filterValues { it === user }.keys.toList())
    }
}
