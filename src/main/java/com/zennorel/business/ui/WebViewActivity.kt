/*
 * Shows a web page inside the app, taking the address and an optional title from the starting
 * Intent, or from the saved state after the activity is recreated. onCreate reads these arguments,
 * sets up the WebView, its script bridge and the close and back buttons, attaches the page
 * listeners, and only then loads the page with extra request headers. The progress bar and toolbar
 * title are driven by the page's load events. The address is checked with isValidUrl both before
 * the first load and for each later navigation.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.zennorel.business.R
import com.zennorel.business.api.JsInteration
import com.zennorel.business.ext.configure
import com.zennorel.business.ext.isValidUrl
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.mvp.ImgsPreviewActivity
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.core.util.AppLanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.TimeZone
import java.util.concurrent.TimeUnit

class WebViewActivity : BaseUnMvpActivity() {
    val webView: AdvancedWebView by lazy { findViewById<AdvancedWebView>(R.id.web_view) }
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

    /**
     * Empty until initArguments runs. It stays empty if the Intent has no "url" extra, and
     * initData then closes the activity.
     */
    private var url: String = ""
    private var title: String = ""

    private val ivClose: View by lazy { findViewById<View>(R.id.iv_close) }
    private val toolbarTitle: TextView by lazy { findViewById<TextView>(R.id.toolbar_title) }

    private val ivBack: View by lazy { findViewById<View>(R.id.iv_back) }

    override fun getLayoutResource(): Int {
        return R.layout.activity_web_view
    }

    /**
     * The order matters. initView fills url and title before the title is shown, and initData is
     * last, so every client and listener is already attached when the first load starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(savedInstanceState)
        initListener()
        initData()
    }

    private fun initView(savedInstanceState: Bundle?) {
        setWhiteStatus()

        initArguments(savedInstanceState)
        // Without a passed title, the toolbar waits for the page's own title in onReceivedTitle.
        if (title.isNotEmpty()) {
            setTitle(title)
            toolbarTitle.text = title
        }
        webView.configure()
        // The page's script reaches the app here: its toasts, the app's language, and a tap on one of its images.
        webView.addJavascriptInterface(JsInteration().apply { callBack = pageCallBack }, "android")

        // Clicks are throttled so that fast repeated taps act only once
        RxView.clicks(ivClose)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }

        RxView.clicks(ivBack)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                onBackPressed()
            }
    }

    private val pageCallBack = object : JsInteration.CallBack {
        override fun showToast(msg: String) = ToastUtils.showShort(msg)

        override fun getLanguage(): String = AppLanguageUtils.getAppLanguage()

        // The page hands its images' addresses joined by commas, and the position of the one tapped.
        override fun onImageClick(imagesUrl: String, position: Int) = startActivity(Intent(this@WebViewActivity, ImgsPreviewActivity::class.java)
            .putStringArrayListExtra(ImgsPreviewActivity.EXTRA_IMGS, ArrayList(imagesUrl.split(","))).putExtra("extra_img_position", position))
    }

    private fun initArguments(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            url = intent?.getStringExtra("url") ?: ""
            title = intent?.getStringExtra("title") ?: ""
        } else {
            // onSaveInstanceState always writes both keys, so a restored bundle from this activity
            // has them and the non-null assertions hold.
            url = savedInstanceState.getString("url")!!
            title = savedInstanceState.getString("title")!!
        }
    }

    /**
     * If the address fails isValidUrl, the activity finishes without loading anything, so a blank
     * or rejected link shows no empty screen.
     */
    private fun initData() {
        if (!isValidUrl(url)) {
            finish()
            return
        }

        // These headers go only with this first request. Pages the user navigates to later are
        // loaded by the WebView without them.
        val headers= mutableMapOf<String,String>()
        headers["os"] = "Android"
        // This is the short standard-time name of the device zone, ignoring daylight saving. For
        // America/Los_Angeles it is "PST" even in summer.
        headers["timezone"] = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        headers["language"] = AppLanguageUtils.cachedLanguages()

        LogUtils.e("whykey","===$url")

        val web = webView
        val urlStr = url
        web.loadUrl(urlStr,headers)
        // The same address and headers are also passed to the analytics SDK's helper, right after
        // the real load.
        SensorsDataAutoTrackHelper.loadUrl2(web, urlStr, headers)

    }

    private fun initListener() {
        // Page start and finish only toggle the progress bar. Its fill level is set separately by
        // the chrome client below.
        webView.setListener(this, object : AdvancedWebView.Listener {
            override fun onPageStarted(pageUrl: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(pageUrl: String?) {
                progressBar.visibility = View.GONE
            }

            override fun onDownloadRequested(downloadUrl: String?, fileName: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {

            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

            }

            override fun onExternalPageRequest(pageUrl: String?) {

            }
        })

        webView.webChromeClient = (object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.setProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A title passed in by the caller takes priority. The page's title is shown only
                // when the caller gave none, and an empty page title is ignored.
                if (!title.isNullOrEmpty() && this@WebViewActivity.title.isEmpty()) {
                    toolbarTitle.text = title
                }
            }
        })

        webView.webViewClient = object : WebViewClient() {
            // Returning true cancels navigation to an address that fails isValidUrl. Valid
            // addresses use the default, which lets this WebView load them in place.
            override fun shouldOverrideUrlLoading(view: WebView?, requestUrl: String): Boolean {
                return if (isValidUrl(requestUrl)) {
                    super.shouldOverrideUrlLoading(view, requestUrl)
                } else {
                    true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the WebView releases its page and resources once the activity is gone.
        webView.destroy()
    }

    /**
     * Saving both values lets initArguments restore the same page and title after recreation,
     * without rereading the Intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
        outState.putString("title", title)
    }

    companion object {
        /**
         * The title defaults to empty, so the toolbar then shows the page's own title once it
         * loads.
         */
        fun start(context: Context, url: String, title: String = "") {
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
            })
        }
    }
}
