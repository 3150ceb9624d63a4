/*
 * Receives external launch intents, routes each one to a screen and then closes itself. onCreate
 * calls handleShare, which runs the dispatch and finishes; any exception shows a toast and
 * finishes instead. Send intents that carry a type first require login. Intents with a data scheme
 * are matched by URL prefix. Web links open in a web view, and plugin links are saved on the
 * application before the main or welcome screen opens. Any other link opens the welcome screen
 * unless a live main activity already exists.
 */
package com.zennorel.passenger.common

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.zennorel.business.api.HostStrategy
import com.zennorel.business.ext.isValidUrl
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.LoginActivity
import com.zennorel.passenger.ui.welcome.WelcomeActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class SchemeMainActivity : BaseUnMvpActivity() {

    override fun getLayoutResource(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero for both animations, so the pass through this routing activity is not animated.
        overridePendingTransition(0, 0)
        try {
            handleShare()
        } catch (e: Exception) {
            ToastUtils.showShort(R.string.share_exception_tips)
            finish()
        }
    }

    private fun handleShare() {
        schemeOOFDeal(intent)
        // Runs even when a branch returns early, because that return only leaves schemeOOFDeal.
        finish()
    }

    /**
     * 处理外部Scheme唤端回调。
     *
     * @param intent 外部Scheme唤端意图。
     */
    private fun schemeOOFDeal(intent: Intent?) {
        // A missing scheme becomes an empty string, which makes the scheme branch below skip this
        // intent.
        val scheme = if (intent?.data?.scheme == null) "" else intent?.data?.scheme
        // A null action becomes an empty string, so it never equals ACTION_SEND.
        val action = if (intent?.action == null) "" else intent?.action
        val type = intent?.type
        LogUtils.d("scheme_debug", "SchemeMainActivity:scheme=${scheme}, schemeUrl=${intent?.dataString ?: ""}, action=${action}    type=${type}")

        // A send intent without a type falls through to the scheme check instead.
        if (action == Intent.ACTION_SEND && type != null) {
            if (!UserManeger.instance.isLoggedIn) {
                LoginActivity.start(this)
                return
            }
            // Shared text and media are recognised but not processed.
            if ("text/plain" == type) {
            } else if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("audio/")) {
            }
        } else if (!scheme.isNullOrEmpty()) {
            val schemeUrl = intent?.dataString ?: ""
            val paths = intent?.data?.pathSegments
            if (schemeUrl.startsWith("lm_passenger://url/")) {
                var url = schemeUrl.replace("lm_passenger://url/", "")
                if (url.isNotEmpty()) {
                    try {
                        // A malformed escape throws IllegalArgumentException, which this catch
                        // does not handle, so it reaches the toast handler in onCreate.
                        url = URLDecoder.decode(url, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    // Only web addresses open, as the web view itself follows only those.
                    if (isValidUrl(url)) {
                        BaseWebViewActivity.start(this, url)
                    }
                }
            } else if(schemeUrl.startsWith("lm_passenger://qr/")) {//扫描二维码
                if (paths != null && paths.size > 0) {
                    val code = paths[0]
                    val url = "${HostStrategy.baseUrl}?ct=api&ac=qr&code=${code}"
                }
            } else if(schemeUrl.startsWith("lm_passenger://account/")) {//切换账号
                // Needs three segments after the account host, read as uid, token and nickname in
                // that order.
                if (paths != null && paths.size > 2) {
                    val uid = paths[0]
                    val token = paths[1]
                    val nickName = paths[2]

                    val user_info = JSONObject()
                    user_info.put("uid", uid)
                    user_info.put("token", token)
                    user_info.put("nickname", nickName)

                }
            } else if(schemeUrl.startsWith("lm_passenger://nav/")) { // 导航
                if (paths != null && paths.size > 1) {
                    val latitude = paths[0]
                    val longitude = paths[1]
                    LogUtils.d("scheme_debug", "scheme lat=${latitude},lng=${longitude}")
                }
            } else if(schemeUrl.startsWith("lm_passenger://lema.plugin.passenger/")) {
                // The intent is stored before either screen is started.
                PassengerApplication.getInstance().setLaunchIntent(intent)
                Log.d("launch_debug", "intent = $intent")
                if (UserManeger.instance.isLoggedIn) {
                    MainActivity.start(this)
                    return
                }
                WelcomeActivity.start(this)
            } else {
                // If a main activity is alive and not finishing, nothing starts and this activity
                // just finishes.
                val mainActivity = ActivityStack.getInstance().findActivity(MainActivity::class.java)
                if(null != mainActivity && !mainActivity.isFinishing) {
                    return
                }
                WelcomeActivity.start(this)
            }
        }
    }

    companion object {
        val MULTI_USER = "multi_user"
        const val SCHEME_URL_QRCODE = "scheme_url_qrcode"
    }
}
