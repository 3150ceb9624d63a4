/*
 * Exposes methods that page JavaScript can call once this object is added to a WebView, and hands
 * them to the optional callBack. WebView runs these methods off the main thread, so the toast and
 * image-click calls are posted through runOnMainThread. With no callBack set those calls do
 * nothing and localLanguage returns "zh".
 */
package com.zennorel.business.api

import android.webkit.JavascriptInterface
import com.zennorel.core.commonext.runOnMainThread
import com.zennorel.core.util.AppLanguageUtils
import com.blankj.utilcode.util.DeviceUtils

/**
 * H5 JS交互接口
 */
class JsInteration {

    var callBack: CallBack? = null

    @JavascriptInterface
    fun getCookie(): String {
        return StringBuilder().append("{")
            .toString()
    }

    @JavascriptInterface
    fun localLanguage(): String {
        return callBack?.getLanguage() ?: "zh"
    }

    @JavascriptInterface
    fun clickOnImage(urls: String, position: Int) {
        runOnMainThread {
            callBack?.onImageClick(urls, position)
        }
    }

    @JavascriptInterface
    fun toastMessage(message: String) {
        runOnMainThread {
            callBack?.showToast(message)
        }
    }

    interface CallBack {
        fun showToast(msg: String)
        fun getLanguage(): String
        fun onImageClick(imagesUrl: String, position: Int)
    }

    /**
     * Ignores toasts and image clicks and reports the default locale's language.
     */
    open class SimpleCallBack : CallBack {
        override fun showToast(message: String) {

        }

        override fun getLanguage(): String {
            return getCurrentLanguage()
        }

        override fun onImageClick(urls: String, position: Int) {
        }
    }

    companion object {
        /**
         * Built once, when first accessed, so later language changes are not reflected.
         */
        val userAgent: String =
            "LmCar android lang-${AppLanguageUtils.getAppLanguage()} version-3.29.1 device-${DeviceUtils.getAndroidID()}"
    }

}
