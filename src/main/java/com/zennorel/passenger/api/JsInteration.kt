/*
 * Bridge object for a WebView page's JavaScript. Its @JavascriptInterface methods pass image
 * clicks, toasts and language queries on to a callback set by the hosting screen. WebView runs
 * these methods on a background thread, so clicks and toasts are posted to the main thread before
 * they reach the callback. localLanguage answers on the calling thread.
 */
package com.zennorel.passenger.api

import android.webkit.JavascriptInterface
import com.zennorel.core.commonext.runOnMainThread
import com.blankj.utilcode.util.DeviceUtils

class JsInteration {

    interface CallBack {
        fun onImageClick(urls: String, position: Int)
        fun showToast(msg: String)
        fun getLanguage(): String
    }

    /**
     * Default callback: clicks and toasts do nothing, and the language comes from the device
     * locale.
     */
    open class SimpleCallBack : CallBack {
        override fun onImageClick(urls: String, position: Int) {

        }

        override fun getLanguage(): String {
            return getCurrentLanguage();
        }

        override fun showToast(msg: String) {
        }

    }

    companion object {
        /**
         * Fixed text that carries the app version and the device's Android ID.
         */
        val userAgent =
            " android rideapp version.3.29.1.version device.${DeviceUtils.getAndroidID()}.device"
        val langPrefix = " lang-"
    }


    /**
     * The page's host hands its callback in through setCallBack; until then calls see null.
     */
    private var callBack: CallBack? = null

    fun getCallBack(): CallBack? {
        return callBack
    }

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    @JavascriptInterface
    fun getCookie(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("{");
        return stringBuilder.toString()
    }

    @JavascriptInterface
    fun clickOnImage(urls: String, position: Int): Unit {
        runOnMainThread {
            callBack?.onImageClick(urls, position);
        }
    }

    @JavascriptInterface
    fun toastMessage(message: String): Unit {
        runOnMainThread {
            callBack?.showToast(message);
        }
    }

    @JavascriptInterface
    fun localLanguage(): String {
        // Returns "zh" when no callback has been set.
        return callBack?.getLanguage() ?: "zh"
    }

}
