package com.zennorel.business.ext

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import com.zennorel.business.api.JsInteration

/**
 * Settings every in-app page needs: JavaScript and DOM storage on, pages fitted to the screen,
 * plain-HTTP content kept out of secure pages, and the app's own user agent appended (the pages
 * read the language and device from it).
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.configure() {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    settings.userAgentString = settings.userAgentString + " " + JsInteration.userAgent
}

/**
 * True for an http or https address.
 */
fun isValidUrl(url: String?): Boolean = !url.isNullOrBlank() && URLUtil.isNetworkUrl(url)

/**
 * Opens the address in the phone's browser; does nothing when no app can open it.
 */
fun String.openInBrowser(context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

/**
 * Shows or hides the page's horizontal scroll bar; called without an argument it hides it, for
 * pages laid out to the screen width.
 */
fun WebView.isHorizontalScroll(enabled: Boolean = false) {
    isHorizontalScrollBarEnabled = enabled
}
