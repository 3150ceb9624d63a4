/*
 * Checks that the pay screen's bridge can be called from a thread other than the main one. The
 * test builds the activity with an app id and takes the WebView from the content frame. It then
 * fetches the object registered under the bridge name and calls closePage(1) from a worker thread.
 * Afterwards it drains the main looper so posted work runs and the exit dialog can be read.
 */
package com.talvorix.paysdk.h5.webpay

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.talvorix.paysdk.h5.api.JSInterface2Java
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The pay page's script closes the page through the bridge, which the WebView calls on its own thread. */
@RunWith(RobolectricTestRunner::class)
class WebPayActivityTest {
    @Test
    fun closingThePageWithAStatusAsksToExit() {
        val pay = Robolectric.buildActivity(WebPayActivity::class.java, Intent().putExtra("app_id", "app-1")).setup().get()
        // This expects the WebView to be the first child of the first child of the content frame;
        // any other layout makes these casts fail.
        val view = (pay.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        val bridge = shadowOf(view).getJavascriptInterface("JSInterface2Java") as JSInterface2Java
        var failure: Throwable? = null
        // Without join, the assertion could read failure before the worker sets it. Catching
        // inside the thread keeps a throw there from being lost instead of failing the test.
        Thread { try { bridge.closePage(1) } catch (e: Throwable) { failure = e } }.apply { start(); join() }
        assertNull(failure)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Are you sure to exit?", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
    }
}
