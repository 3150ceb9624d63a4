/*
 * Shows a web page in the inherited shareWebView and catches links to the bank app's abamobilebank
 * scheme on the ababank.com host. Those links go to the installed app, to the Play Store listing,
 * or to a toast when neither is possible. Every other link is loaded back into the web view by
 * hand and also passed to the SensorsData helper. A listener shows the progress bar while a page
 * loads and stops any load that reaches the bank URL. The page's own script can close the screen
 * through the "android" JavaScript bridge, and Back first walks the web view's history.
 */
package com.zennorel.passenger.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zennorel.business.util.MapUtility
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AbaPayActivity : BaseWebViewActivity() {

    private fun matchesAbaPayUrl(host: String?, scheme: String?): Boolean =
        host?.lowercase() == "ababank.com" && scheme?.lowercase() == "abamobilebank"

    /**
     * There are three outcomes: open the app when MapUtility reports it installed, else open the
     * store listing when Play services answer SUCCESS, else show the "not found" toast.
     */
    private fun launchAbaPayUrl(url: String) {
        if (!MapUtility.isPaygoInstalled(this)) {
            // Without the app, send the user to the store only when Play services are available
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                MapUtility.openInMarket(this, "com.paygo24.ibank")
            } else {
                ToastUtils.showShort(R.string.not_find_app.getStringRes(this))
            }
        } else {
            // The whole original URL, with its path and query, is handed to whichever activity
            // handles ACTION_VIEW for it.
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            })
        }
    }

    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        showCloseButton()
    }

    override fun initListener() {
        super.initListener()
        // This client replaces the web view's current one, so both shouldOverrideUrlLoading
        // overloads below decide the routing.
        shareWebView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request cannot be inspected, so the default handling decides.
                if (request == null) {
                    return super.shouldOverrideUrlLoading(view, request as WebResourceRequest?)
                }

                val url = request.url.toString()
                // Returning false lets the WebView go on loading the bank URL itself;
                // onPageStarted below stops that load.
                return if (matchesAbaPayUrl(request.url.host, request.url.scheme)) {
                    launchAbaPayUrl(url)
                    false
                } else {
                    // For other URLs the view is loaded by hand and true is returned, so the
                    // WebView does not load the same URL a second time.
                    view?.let {
                        it.loadUrl(url)
                        SensorsDataAutoTrackHelper.loadUrl2(it, url)
                    }
                    true
                }
            }

            // The older String overload follows the same rules, but it loads into the activity's
            // shareWebView rather than the view passed in.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                val parsedUrl = Uri.parse(url)
                return if (matchesAbaPayUrl(parsedUrl.host, parsedUrl.scheme)) {
                    launchAbaPayUrl(url)
                    false
                } else {
                    shareWebView.loadUrl(url)
                    SensorsDataAutoTrackHelper.loadUrl2(shareWebView, url)
                    true
                }
            }
        }
        // The listener only drives the progress bar and the bank-URL stop; downloads, external
        // pages and errors are ignored.
        shareWebView.setListener(this, object : AdvancedWebView.Listener {

            override fun onPageFinished(url: String?) {
                progressBar.visibility = View.GONE
            }

            override fun onDownloadRequested(
                url: String?,
                suggestedFilename: String?,
                mimeType: String?,
                contentLength: Long,
                contentDisposition: String?,
                userAgent: String?
            ) {
            }

            override fun onExternalPageRequest(url: String?) {
            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
            }

            override fun onPageStarted(url: String?, favicon: Bitmap?) {
                // This is a case-sensitive substring test, so any URL that contains this text
                // anywhere, even in its query, is stopped.
                url?.let {
                    if (it.contains("abamobilebank://ababank.com")) {
                        shareWebView.stopLoading()
                    }
                }
                progressBar.visibility = View.VISIBLE
            }
        })
    }

    override fun onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is no
        // history left.
        if (shareWebView.canGoBack()) {
            shareWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is registered as "android", so page script can call android.onFinish();
        // only methods marked @JavascriptInterface are exposed.
        shareWebView.addJavascriptInterface(this, "android")
    }

    @JavascriptInterface
    fun onFinish() {
        finish()
    }

    companion object
}
