package com.zennorel.passenger.ui.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.AccountTestKit.routes
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 22: opening a member card with a code (the side menu's member row), a company member's spending. */
@RunWith(RobolectricTestRunner::class)
class MemberOpenActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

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
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_type) != null } }!!
        assertEquals("Gold member", dialog.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Monthly card", dialog.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals("Gold member", routes.members["5501"]?.first?.name)
    }

    @Test
    fun unknownCodeShowsTheServersMessageAndOpensNothing() {
        signIn("5502", "66662222")
        enterCode("NOPE")
        assertEquals("This code is not valid", waitFor { toastText() })
        assertNull(routes.members["5502"])
    }

    @Test
    fun companyMemberSeesTheRidesTheCompanyPaid() {
        signIn("5503", "66663333")
        routes.companyMembers["5503"] = AccountRoutes.CompanyMember("Acme", 100.0).apply {
            rides += AccountRoutes.WalletEntry("Express", 12.5, AccountRoutes.now(), "T9")
        }
        val screen = Robolectric.buildActivity(EnpMemberExpendListActivity::class.java).setup().get()
        val shown = waitFor { texts(screen.window.decorView).takeIf { "Express" in it } }
        assertEquals(true, shown?.contains("-USD 12.5"))
    }
}
