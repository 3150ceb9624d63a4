/*
 * Follows links and page scripts into the app's screens, against the server started by
 * StubServerTestBase. A user is signed in before each test, and every opened screen is closed
 * after it. Each test opens an entry screen with SignInSteps.open, then follows the screens it
 * starts with SignInSteps.next. waitFor is used where a result may not be there at once. Script
 * calls are made by fetching the object the screen registered on its WebView under a bridge name
 * and calling its methods directly.
 */
package com.zennorel.passenger.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zennorel.business.api.JsInteration
import com.zennorel.business.mvp.ImgsPreviewActivity
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.IntentActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.MainActivityTest
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.waitFor
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.widget.ShareWebView
import com.zennorel.passenger.ui.life.LocalLifeActivityTest.Companion.rows
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.stubserver.StubServer
import com.zhihu.matisse.imagepreview.ImageViewPreviewActivity
import java.net.URLEncoder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Links into the app, a server page whose script calls the app, and the image previewer. */
@RunWith(RobolectricTestRunner::class)
class WebPagesAndLinksTest : StubServerTestBase() {
    @Before
    fun signIn() {
        MainActivityTest.signIn()
    }

    @After
    fun close() = SignInSteps.closeAll()

    @Test
    fun aLinkOpensTheServersPageWhoseScriptOpensTheWallet() {
        // The page keeps its own query string, so it is percent-encoded into the link's path as
        // one segment.
        val page = StubServer.shared.baseUrl + "h5/app_call?event=jumpWallet"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lm_passenger://url/" + URLEncoder.encode(page, "UTF-8")))
        val app = PassengerApplication.getInstance()
        // The manifest must route the custom scheme to SchemeMainActivity; with no match,
        // resolveActivity gives null and the comparison fails.
        assertEquals(SchemeMainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

        val scheme = SignInSteps.open(SchemeMainActivity::class.java, link)
        // The scheme screen only routes: it finishes after starting the next screen.
        assertTrue(scheme.isFinishing)
        val web = SignInSteps.next(scheme, BaseWebViewActivity::class.java)
        val view = web.findViewById<WebView>(R.id.web_view)
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        // The WebView runs the page's script: its button hands the app the call written in it.
        val html = OkHttpClient().newCall(Request.Builder().url(page).build()).execute().body!!.string()
        // Captures the text between the quotes of the first App.callToApp call. The match is lazy,
        // up to a quote followed by a closing parenthesis and an apostrophe. Escaped quotes are
        // then turned back into plain ones.
        val call = Regex("App\\.callToApp\\(\"(.*?)\"\\)'").find(html)!!.groupValues[1].replace("\\\"", "\"")
        (shadowOf(view).getJavascriptInterface("App") as ShareWebView).callToApp(call)
        // A null from started, meaning the wallet screen was not launched from the web screen,
        // fails here.
        assertNotNull(SignInSteps.started(web, MyWalletActivity::class.java))
    }

    @Test
    fun aWebPagesScriptToastsReadsTheAppLanguageAndOpensItsImagesInThePreviewer() {
        // A bare host activity is enough to launch the page screen through its static start.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.start(host, StubServer.shared.baseUrl + "agreement/user")
        val web = SignInSteps.next(host, WebViewActivity::class.java)
        // What the page's script calls on the bridge the screen registers.
        val bridge = shadowOf(web.webView).getJavascriptInterface("android") as JsInteration
        bridge.toastMessage("Copied")
        SignInSteps.assertToast("Copied")
        // The bridge reports the app language as en under this test's configuration.
        assertEquals("en", bridge.localLanguage())
        // Three image URLs are joined by commas and index 1 is chosen, so the previewer opens on
        // the second of three.
        bridge.clickOnImage((1..3).joinToString(",") { StubServer.shared.baseUrl + "life/img/$it.png" }, 1)
        val preview = SignInSteps.next(web, ImgsPreviewActivity::class.java)
        assertEquals("2/3", preview.findViewById<TextView>(R.id.tv_count).text.toString())
    }

    /** A plug-in link hands home a trip and a page address; a script address is opened as no page, and the trip goes on. */
    @Test
    fun aPluginLinksScriptAddressOpensNoPage() {
        // The url parameter holds a javascript: address rather than a web page, while the extras
        // give start and end places with coordinates.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lm_passenger://lema.plugin.passenger/trip?url=" + URLEncoder.encode("javascript:alert(1)", "UTF-8")))
            .putExtra("START_ADDRESS", "Central Market").putExtra("START_LATITUDE", 11.5697).putExtra("START_LONGITUDE", 104.9212)
            .putExtra("END_ADDRESS", "Riverside").putExtra("END_LATITUDE", 11.5720).putExtra("END_LONGITUDE", 104.9310)
        val main = SignInSteps.next(SignInSteps.open(SchemeMainActivity::class.java, link), MainActivity::class.java)
        val screens = listOf(InquiryActivity::class.java.name, BaseWebViewActivity::class.java.name)
        // Drains the started intents and keeps the first one that names either screen. A script
        // page opened before the inquiry screen would therefore show up here as
        // BaseWebViewActivity.
        val opened = waitFor { generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.firstOrNull { it in screens } }
        assertEquals(InquiryActivity::class.java.name, opened)
    }

    @Test
    fun aPushedShopLinkOpensTheShopWhosePhotosPageInThePreviewer() {
        // Starts from a home screen already placed in Phnom Penh by MainActivityTest.
        val main = MainActivityTest.homeInPhnomPenh()
        // The push payload is JSON text naming the merchant action and shop id 4.
        val push = Intent(main, IntentActivity::class.java).putExtra("EXTRA_DATA", """{"action":"merchant","jump_id":"4"}""")
        val router = SignInSteps.open(IntentActivity::class.java, push)
        // The router screen finishes after handing off to the shop screen.
        assertTrue(router.isFinishing)
        val shop = SignInSteps.next(router, ShopDetailsActivity::class.java)
        // An empty name means the details have not arrived yet, so waitFor keeps asking until the
        // text is non-empty.
        assertEquals("Palace Coffee", waitFor { shop.findViewById<TextView>(R.id.tv_shop_name).text.toString().takeIf { it.isNotEmpty() } })

        // Waits for exactly three dish rows; if they never appear, the !! fails the test.
        val photos = waitFor { rows(shop.findViewById(R.id.rv_dishes)).takeIf { it.size == 3 } }!!
        // Clicking the second photo opens the previewer at index 1, which the counter shows as
        // 2/3.
        photos[1].findViewById<android.view.View>(R.id.iv_dish).performClick()
        val preview = SignInSteps.next(shop, ImageViewPreviewActivity::class.java)
        val counter = preview.findViewById<TextView>(R.id.size)
        assertEquals("2/3", counter.text.toString())
        // Moving the pager to the last page updates the counter at once, to 3/3.
        preview.findViewById<ViewPager>(R.id.pager).currentItem = 2
        assertEquals("3/3", counter.text.toString())
    }
}
