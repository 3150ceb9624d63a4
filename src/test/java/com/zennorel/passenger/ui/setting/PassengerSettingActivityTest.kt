/*
 * Covers the settings screen: changing the language, checking that each row has a title, clearing
 * the cache, listing terms, and logging out. settings() builds a fresh screen on every call, so a
 * new instance picks up a language change or a cleared cache. Every test signs in its own user
 * through AccountTestKit first. Results are checked on screen, on the server's user record, in the
 * local account cache, and, for logout, by calling the server directly with the old token. The
 * @After step sets the language back to English after each test.
 */
package com.zennorel.passenger.ui.setting

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.ui.MultiLanguageActivity
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.ui.setting.AccountTestKit.server
import com.zennorel.passenger.ui.setting.AccountTestKit.signIn
import com.zennorel.passenger.ui.setting.AccountTestKit.startScreen
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import com.zennorel.passenger.ui.setting.AccountTestKit.waitFor
import com.zennorel.passenger.ui.welcome.LoginCheckActivity
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings screen (side menu's Settings): language, cache, terms, log out. */
@RunWith(RobolectricTestRunner::class)
class PassengerSettingActivityTest : StubServerTestBase() {
    /**
     * Runs after each test, so a chosen language does not carry into later tests.
     */
    @After
    fun english() = AppLanguageUtils.setAppLanguage("en")

    private fun settings() = Robolectric.buildActivity(PassengerSettingActivity::class.java).setup().get()

    @Test
    fun choosingChineseSavesItOnTheServerAndTheAppSpeaksIt() {
        // signIn returns the server's record for this user, which is read below for the saved
        // language.
        val user = signIn("5001", "11112222")
        val settings = settings()
        settings.findViewById<View>(R.id.tv_language).performClick()
        // Taken at once, not waited for: the language row starts its screen directly on click.
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(MultiLanguageActivity::class.java.name, next.component?.className)
        val languages = Robolectric.buildActivity(MultiLanguageActivity::class.java, next).setup().get()
        languages.findViewById<View>(R.id.rl_language_china).performClick()

        // The language screen closes once the choice is done; takeIf keeps the block null until
        // then.
        assertEquals(true, waitFor { languages.isFinishing.takeIf { it } })
        // The server record holds "zh-cn" while the app's locale language is "zh".
        assertEquals("zh-cn", user.lang)
        // A new settings screen is built because the first one was inflated before the change.
        val chinese = settings()
        assertEquals("zh", chinese.resources.configuration.locales[0].language)
        assertEquals("语言", chinese.findViewById<TextView>(R.id.tv_language).text.toString())
        assertEquals("退出登录", chinese.findViewById<TextView>(R.id.tv_logout).text.toString())
    }

    @Test
    fun everyRowShownHasATitle() {
        signIn("5005", "11116666")
        // The rows are the direct children of root_layout.
        val rows = settings().findViewById<ViewGroup>(R.id.root_layout).children
        // Dividers (plain views) aside, each row on screen says what it is.
        val untitled = rows.filter { it.javaClass != View::class.java && it.isShown && it.height > 0 && texts(it).all(String::isBlank) }
        // Comparing lists of view ids means a failure names the untitled rows.
        assertEquals(emptyList<Int>(), untitled.map { it.id }.toList())
    }

    @Test
    fun clearingTheCacheAfterConfirmingShowsNothingLeft() {
        signIn("5002", "11113333")
        // A 4096-byte file under pictures in the cache dir; mkdirs creates pictures first.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "pictures/trip.jpg")
        picture.parentFile!!.mkdirs()
        picture.writeBytes(ByteArray(4096))
        val settings = settings()
        val size = settings.findViewById<TextView>(R.id.tv_cache_size)
        // The size is loaded after the screen opens; this waits for a value shown in KB.
        assertNotNull(waitFor { size.text.toString().takeIf { it.endsWith("KB") } })
        settings.findViewById<View>(R.id.rlt_cache).performClick()
        // Tapping the row only shows a dialog; the confirm button does the clearing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_dialog_confirm).performClick()
        // Read without waiting, right after confirming.
        assertEquals("0MB", size.text.toString())
        // The file itself is gone, not just the size shown.
        assertFalse(picture.exists())
    }

    @Test
    fun termsRowListsTheServersAgreementsAndOpensThem() {
        signIn("5004", "11115555")
        val settings = settings()
        settings.findViewById<View>(R.id.tv_privacy).performClick()
        // The terms screen is built from the intent the privacy row started.
        val list = Robolectric.buildActivity(ProtocolListActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Waits until "Privacy policy" appears among the texts of the whole window, meaning the
        // server's list has loaded.
        val rows = waitFor { texts(list.window.decorView).takeIf { "Privacy policy" in it } }!!
        // The row texts are the failure message, so a mismatch shows what was listed.
        assertTrue(rows.toString(), rows.containsAll(listOf("User agreement", "Privacy policy")))
        // Row 0 is the user agreement; its url is the server's base url plus "agreement/user".
        list.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.tv_content).performClick()
        assertEquals(server.baseUrl + "agreement/user", shadowOf(list).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun loggingOutEndsTheSessionOnTheServerAndOpensTheLoginCheck() {
        signIn("5003", "11114444")
        // Saved before logging out, since the cache is cleared by the logout.
        val token = Account.getAccountCache()!!.token
        val settings = settings()
        settings.findViewById<View>(R.id.tv_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The login check is started after the server replies, so it is polled.
        val next = waitFor { shadowOf(settings).nextStartedActivity }
        assertEquals(LoginCheckActivity::class.java.name, next?.component?.className)
        assertNull(Account.getAccountCache())
        // The old token is sent straight to the server with a new OkHttp client, and execute
        // blocks until the reply arrives.
        val reply = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "user/get_userinfo")
            .header("token", token).build()).execute().body!!.string()
        // Code 4001 in the reply shows the server no longer accepts the token.
        assertTrue(reply, reply.contains("\"code\":4001"))
        // On the next launch the app opens the login check.
        assertEquals(LoginCheckActivity::class.java.name, startScreen())
    }
}
