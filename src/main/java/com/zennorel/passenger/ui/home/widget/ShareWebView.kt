/*
 * A web view that lets loaded pages call into the app. The same object is registered under two
 * JavaScript bridge names, through which a page can open the coupon, wallet or home screens,
 * request the user's token, or open a share dialog. A token request is answered on the main
 * thread, by calling a JavaScript function, only when the current page's host matches the API base
 * host. The latest share dialog is kept in a field so that activity results forwarded to this view
 * reach it.
 */
package com.zennorel.passenger.ui.home.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.zennorel.business.api.HostStrategy
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.core.commonext.runOnMainThread
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.fragment.ShareDialogFragment
import com.blankj.utilcode.util.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.json.JSONObject

class ShareWebView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AdvancedWebView(ctx, attrs, defStyle) {

    private var shareDialog: ShareDialogFragment? = null

    init {
        // Both names refer to this same instance, so a page using either bridge name reaches the
        // same methods.
        addJavascriptInterface(this, "JSInterface2Java")
        addJavascriptInterface(this, "App")
    }

    @JavascriptInterface
    fun callToApp(data : String){
        LogUtils.e("callToApp $data")
        val obj = JSONObject(data)
        // optString returns an empty string when event is missing, which matches no branch, so
        // unknown or absent events are ignored; malformed JSON makes the JSONObject constructor
        // throw.
        val event = obj.optString("event")
        when(event){
            "jumpCouponList" ->{
                DiscountCouponActivity.startWithPosition(context,0)
            }
            "jumpWallet" ->{
                MyWalletActivity.start(context)
            }
            "jumpTop" ->{
                MainActivity.start(context)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Forwards results to the most recently created share dialog, if there is one.
        shareDialog?.onActivityResult(requestCode, resultCode, intent)
    }

    @JavascriptInterface
    fun getToken(){
        Log.d("ShareWebView", "getToken")
        // Bridge methods run on a WebView background thread, while reading url and running script
        // must happen on the main thread.
        runOnMainThread{
            // A null url parses to a null host, which does not match a base URL that has a host,
            // so no token is sent.
            if (Uri.parse(url ?: "").host != Uri.parse(HostStrategy.baseUrl).host) return@runOnMainThread
            // With no logged-in account, the page still receives its callback, with an empty
            // token.
            val token = UserManeger.instanceLazy.account?.token?:""
            val js = "javascript:appUpdateToken('${token}')"
            // evaluateJavascript exists from API 19; on older versions the script runs by loading
            // a javascript: URL, and that load is also reported to analytics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(js){}
            } else {
                loadUrl(js)
                SensorsDataAutoTrackHelper.loadUrl2(this, js)
            }
        }
    }

    @JavascriptInterface
    fun shareApp(){
        val bean = ServiceCityManager.instanceLazy.shareApp
        // When ServiceCityManager has no share configuration, nothing is shown.
        bean?.let {
            showShareDialog(bean.invite_name, bean.invite_title, bean.invite_url, 1, "")
        }

    }

    @JavascriptInterface
    fun shareApp(data: String) {
        // Empty data is ignored. Missing keys become empty strings, and a missing type becomes 0.
        if (!TextUtils.isEmpty(data)) {
            val shareObj = JSONObject(data)
            val title = shareObj.optString("title")
            val content = shareObj.optString("content")
            val url = shareObj.optString("url")
            val type = shareObj.optInt("type")
            showShareDialog(title, content, url, type, "")
        }
    }

    private fun showShareDialog(title:String?,content:String?,url:String?,type:Int,goodid:String){
        (context as? FragmentActivity)?.let {activity->
            shareDialog = ShareDialogFragment.newInstance()
            shareDialog?.setShareData(title,content,url,type,goodid)
            shareDialog?.show(activity.supportFragmentManager, "share")
        }
    }
}
