/*
 * Checks where WelcomeActivity sends the user on start. It covers the notice and terms dialogs on
 * first launch, the guide, the login check, MainActivity for a stored account, a blocking update
 * dialog and the start-up ad. The server's latestVersion, forceUpdate and start-up ad set what a
 * launch sees. reset clears stored preferences and the account, so each test starts as a first
 * launch unless it sets sp_welcome to false. shownDialog picks out a dialog by a view it holds,
 * and nextScreen polls for the class name of the next started activity.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.fragment.AdvertiseFragment
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher asks the server for the start-up data and hands the user on. */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest : StubServerTestBase() {
    private val server get() = StubServer.shared

    @Before
    fun reset() {
        // With 1.0 as the latest version and no forced update, no update dialog blocks tests that
        // don't set their own.
        server.latestVersion = "1.0"
        server.forceUpdate = false
        SPUtils.getInstance().clear()
        Account.clearDiskCache()
        PassengerApplication.getInstance().setAccount(null)
    }

    private fun launch(): Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    private fun shownDialog(withView: Int): Dialog? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(withView) != null }

    private fun nextScreen(activity: Activity): String? =
        waitFor { shadowOf(activity).nextStartedActivity }?.component?.className

    @Test
    fun firstLaunchShowsTheNoticeThenTheTermsThenTheGuide() {
        val welcome = launch()
        val notice = waitFor { shownDialog(R.id.tv_agree) }!!
        notice.findViewById<View>(R.id.tv_agree).performClick()
        val terms = waitFor { shownDialog(R.id.tv_disagree) }!!
        terms.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals(GuideActivity::class.java.name, nextScreen(welcome))
        // Agreed once: the next start skips the notice and the terms.
        assertEquals(LoginCheckActivity::class.java.name, nextScreen(launch()))
    }

    @Test
    fun disagreeingClosesTheAppAndTheNextStartAsksForTheTermsAgain() {
        val first = launch()
        waitFor { shownDialog(R.id.tv_agree) }!!.findViewById<View>(R.id.tv_agree).performClick()
        val terms = waitFor { shownDialog(R.id.tv_disagree) }!!
        terms.findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(first.isFinishing)
        val again = launch()
        // The first launch's terms dialog may still be the latest one, so it is excluded to wait
        // for the new launch's own notice.
        val notice = waitFor { shownDialog(R.id.tv_agree)?.takeIf { it !== terms } }!!
        notice.findViewById<View>(R.id.tv_agree).performClick()
        assertNotNull(waitFor { shownDialog(R.id.tv_disagree)?.takeIf { it !== terms } })
        // Agreeing to the notice alone starts nothing; the terms must be agreed first.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun signedOutUserWithNoSavedNumberGoesOnToTheLoginCheck() {
        // sp_welcome set to false skips the notice and the terms, as if they had been agreed on an
        // earlier start.
        SPUtils.getInstance().put("sp_welcome", false)
        val intent = waitFor { shadowOf(launch()).nextStartedActivity }!!
        assertEquals(LoginCheckActivity::class.java.name, intent.component?.className)
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, intent).setup().get()
        check.findViewById<EditText>(R.id.etPhone).setText("12345670")
        check.findViewById<View>(R.id.btn_next).performClick()
        // This number is not put on the server in this test, and Next leads to VerifyCodeActivity.
        assertNotNull(SignInSteps.started(check, VerifyCodeActivity::class.java))
    }

    @Test
    fun storedAccountIsCheckedWithTheServerAndOpensMain() {
        val user = StubServer.User("2001", "855", "12345678", "123456", "Dara")
        server.users["85512345678"] = user
        // The account is stored as a sign-in would store it: the server's session map passes
        // through JSON into a UserBean.
        val bean = Gson().run { fromJson(toJson(server.session(user)), UserBean::class.java) }
        PassengerApplication.getInstance().setAccount(Account.saveAccount(bean))
        SPUtils.getInstance().put("sp_welcome", false)

        assertEquals(MainActivity::class.java.name, nextScreen(launch()))
    }

    @Test
    fun mandatoryUpdateStopsTheStart() {
        server.latestVersion = "9.0"
        server.forceUpdate = true
        SPUtils.getInstance().put("sp_welcome", false)
        val welcome = launch()

        assertNotNull(waitFor { shownDialog(R.id.tv_update) })
        // Sleeping and then idling gives any delayed start time to run; with the update dialog up,
        // none may happen.
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(welcome).nextStartedActivity)
    }

    @Test
    fun startupAdShowsFromTheNextStartWithItsCountdownAndATapOpensTheLoginCheck() {
        SPUtils.getInstance().put("sp_welcome", false)
        server.putUpStartupAd(jumpType = 3)
        try {
            // The ad shows only from the next start, so this first launch goes straight on to the
            // check screen.
            assertNotNull(SignInSteps.started(launch(), LoginCheckActivity::class.java))

            val welcome = launch() as WelcomeActivity
            val skip = welcome.findViewById<TextView>(R.id.tv_skip)
            assertEquals("Skip 5", waitFor { skip.text.toString().takeIf { it.isNotEmpty() } })
            val ad = waitFor { welcome.supportFragmentManager.findFragmentById(R.id.fl_advertise) as? AdvertiseFragment }!!
            // The countdown starts at "Skip 5" and must then drop to a single digit from 0 to 4.
            assertTrue(waitFor { skip.text.toString().takeIf { it != "Skip 5" } }!!.matches(Regex("Skip [0-4]")))
            assertNotNull(waitFor { ad.requireView().findViewById<android.widget.ImageView>(R.id.image_view).drawable })
            ad.requireView().findViewById<View>(R.id.image_view).performClick()
            assertNotNull(SignInSteps.started(welcome, LoginCheckActivity::class.java))
        } finally {
            // The ad is taken down even when an assertion fails, so later tests sharing the server
            // start without it.
            server.takeDownStartupAd()
        }
    }
}
