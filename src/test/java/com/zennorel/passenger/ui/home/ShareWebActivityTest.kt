/*
 * Drives ShareWebActivity under Robolectric against the shared stub server, with a user signed in
 * before each test. Each test starts the screen from a bare host activity and builds it from the
 * intent the host recorded. It then works the share sheet or the page bridge registered as "App".
 * It checks both the device side (clipboard, started intents, evaluated script) and what the
 * stub's ShareRoutes recorded. Rows and logged shares are read through waitFor, so a test does not
 * fail before the list is bound or the report has arrived.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.widget.ShareWebView
import com.zennorel.stubserver.ShareRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText

/** A shared page's link is copied, or the invite goes to the chosen app, from the share sheet; shares are reported. */
@RunWith(RobolectricTestRunner::class)
class ShareWebActivityTest : StubServerTestBase() {
    /**
     * A getter, so each use reads StubServer.shared anew rather than holding one instance.
     */
    private val server get() = StubServer.shared
    /**
     * Takes the first ShareRoutes among the server's routes; first() throws if the server
     * registers none.
     */
    private val share get() = server.routes.filterIsInstance<ShareRoutes>().first()
    /**
     * Logged shares are matched on this uid "9001", so reports from other users never satisfy the
     * waits.
     */
    private val user = StubServer.User("9001", "855", "99001122", "secret1", "Mealea")

    @Before
    fun signIn() {
        // The session created here is what the token test later reads from UserManeger.
        SignInSteps.signIn(user)
    }

    @Test
    fun copyingTheLinkReportsTheShare() {
        // A plain activity exists only so start() has a context; its shadow records the intent
        // start() fires.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The clipboard check below only requires the copied text to begin with this URL, so
        // anything the screen appends after it still passes.
        val page = server.baseUrl + "agreement/user?from=app"
        // Order id "order-9" and type 3 are passed in here and must come back unchanged in the
        // logged share.
        ShareWebActivity.start(host, page, "order-9", "Ride with me", 3)
        // The intent is taken from the for-result queue, because that is where start() puts it;
        // building the screen from it hands over start()'s extras.
        val web = Robolectric.buildActivity(ShareWebActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        // Tapping iv_right is what brings up the share dialog that the next line waits for.
        web.findViewById<android.view.View>(R.id.iv_right).performClick()
        // ShareDialogHolder.list yields null until the dialog and its rv_list exist; if waitFor
        // gives up, !! fails the test at this point.
        val apps = waitFor { ShareDialogHolder.list(web) }!!
        // Copying the link is always the last choice, after the apps the city offers.
        val copy = waitFor { apps.findViewHolderForAdapterPosition(apps.adapter!!.itemCount - 1) }!!.itemView
        // The last row's label must be the share_copy string.
        assertEquals(web.getString(R.string.share_copy), copy.findViewById<TextView>(R.id.tv_app).text.toString())
        copy.findViewById<TextView>(R.id.tv_app).performClick()

        // primaryClip!! fails the test if the tap put nothing on the clipboard.
        val clip = (web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(true, clip.getItemAt(0).text.toString().startsWith(page))
        // The report reaches the stub after the click, so this polls its recorded shares for the
        // newest one from this user.
        val logged = waitFor { share.shares.lastOrNull { it.uid == user.uid } }!!
        // A Triple compares channel "copy", type 3 and order id in one assertion.
        assertEquals(Triple("copy", 3, "order-9"), Triple(logged.channel, logged.type, logged.orderId))
    }

    @Test
    fun theInvitePageSharesTheServersInviteThroughTheChosenApp() {
        // What home holds once the server's index data is in; the side menu's invite entry opens its page.
        ServiceCityManager.instance.indexData = ApiManager.awesomeService.getIndexData().blockingFirst().data
        // The invite URL comes from the index data fetched synchronously from the stub on the line
        // above.
        val invite = ServiceCityManager.instance.indexData!!.h5app_urls.invite
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only type is named; the other start() arguments keep their defaults.
        ShareWebActivity.start(host, invite, type = 1)
        val web = Robolectric.buildActivity(ShareWebActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        val view = web.findViewById<WebView>(R.id.web_view)
        // startsWith allows the screen to append to the invite URL before loading it.
        assertTrue(shadowOf(view).lastLoadedUrl.startsWith(invite))
        // The WebView runs the page's script: its button calls the app's share.
        val html = OkHttpClient().newCall(Request.Builder().url(invite).build()).execute().body!!.string()
        // The test fetches the page itself to confirm its script calls App.shareApp().
        assertTrue("App.shareApp()" in html)
        (shadowOf(view).getJavascriptInterface("App") as ShareWebView).shareApp()
        val apps = waitFor { ShareDialogHolder.list(web) }!!
        // tap(row) waits for the view holder at row, then clicks its tv_app label; row 0 is the
        // first app the city offers.
        fun tap(row: Int) = waitFor { apps.findViewHolderForAdapterPosition(row) }!!.itemView.findViewById<TextView>(R.id.tv_app).performClick()

        // The city's apps come first: Telegram, then LINE, which this phone doesn't have.
        tap(1)
        // With the app missing, only the not_find_app toast appears.
        assertEquals(web.getString(R.string.not_find_app), toastText())
        // Installs the first app's package in the shadow package manager so that tap(0) finds it;
        // the application info carries the same package name.
        shadowOf(web.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.telegram.messenger"
            applicationInfo = ApplicationInfo().also { it.packageName = packageName }
        })
        tap(0)
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, so the real send is
        // unpacked from there.
        val send = shadowOf(web).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text is the server's invite line, a newline, then the stub's h5/invite URL, sent
        // only to the installed package.
        assertEquals(listOf(Intent.ACTION_SEND, "org.telegram.messenger", "A coupon for your first ride\n${server.baseUrl}h5/invite"),
            listOf(send.action, send.`package`, send.getStringExtra(Intent.EXTRA_TEXT)))
        // The channel filter separates this report from any earlier one by the same user.
        val logged = waitFor { share.shares.lastOrNull { it.uid == user.uid && it.channel == "telegram" } }!!
        // Type 1, given to start(), comes back in the report.
        assertEquals(1, logged.type)
    }

    @Test
    fun onlyAPageOfTheAppsServerIsHandedTheSessionToken() {
        // Opens the screen on page, calls getToken through the "App" bridge and returns the last
        // JavaScript the WebView evaluated, or null if it evaluated none.
        fun tokenCallOn(page: String): String? {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            ShareWebActivity.start(host, page)
            val web = Robolectric.buildActivity(ShareWebActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
                .setup().get()
            val view = web.findViewById<WebView>(R.id.web_view)
            (shadowOf(view).getJavascriptInterface("App") as ShareWebView).getToken()
            return shadowOf(view).lastEvaluatedJavascript
        }
        // The token the signed-in account holds, which the page must receive verbatim.
        val token = UserManeger.instance.account!!.token
        // A page on the stub server gets appUpdateToken called with the token in quotes.
        assertEquals("javascript:appUpdateToken('$token')", tokenCallOn(server.baseUrl + "h5/invite?from=app"))
        // A page on another host gets no script evaluated at all.
        assertNull(tokenCallOn("https://example.org/?from=app"))
    }

    /**
     * Finds the share sheet through the fragment tagged "share"; the as? cast and ?. calls give
     * null while that fragment or its dialog is missing, so waitFor keeps polling.
     */
    private object ShareDialogHolder {
        fun list(a: ShareWebActivity): RecyclerView? =
            (a.supportFragmentManager.findFragmentByTag("share") as? androidx.fragment.app.DialogFragment)
                ?.dialog?.findViewById(R.id.rv_list)
    }
}
