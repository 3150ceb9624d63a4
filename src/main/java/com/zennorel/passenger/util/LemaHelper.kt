/*
 * Lazily creates and registers one shared LMAuth for the app id, then sends payment or signing
 * requests through it. Both send methods fill the same fields: the app id, the caller's signed
 * data, the default host value, the app language and scanning turned off. They differ only in
 * whether the request is a PayReq or a PaySignReq.
 */
package com.zennorel.passenger.util

import android.util.Log
import com.zennorel.business.api.HostStrategy
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.UIUtil
import com.talvorix.paysdk.modelpay.PayReq
import com.talvorix.paysdk.modelpay.PaySignReq
import com.talvorix.paysdk.openapi.LMAPIFactory
import com.talvorix.paysdk.openapi.LMAuth

object LemaHelper {

    private var authInstance:LMAuth?=null
    val appId get() = "YOUR_APP_ID"

    /**
     * The first read creates the API with UIUtil's context and registers the app id; every later
     * read returns the stored instance without registering again.
     */
    val auth get() = authInstance?.also { it }?:let {
        authInstance=LMAPIFactory.createLMAPI(UIUtil.getContext(), appId)
        authInstance!!.registerApp(appId)
        authInstance!!
    }

    fun sendPayRequest(data: String) {
        Log.d("LmBasePayFragment", "lemaAppId = $appId")
        val req = PayReq()
        req.openId = appId
        req.sign_data = data
        req.isTest = HostStrategy.getDefaultHost()
        req.language = AppLanguageUtils.getAppLanguage(UIUtil.getContext())
        req.supportScan=false
        auth.sendReq(req)
    }


    fun sendSignRequest(data: String) {
        val req = PaySignReq()
        req.openId = appId
        req.sign_data = data
        req.isTest = HostStrategy.getDefaultHost()
        req.language = AppLanguageUtils.getAppLanguage(UIUtil.getContext())
        req.supportScan=false
        auth.sendReq(req)
    }
}
