/*
 * Handles the results WeChat sends back to the app after sharing or login. onCreate builds the
 * WeChat API client and passes the launching intent to handleIntent, which calls back onReq or
 * onResp. onResp fires ShareSuccessEvent when a share succeeds. For other response types it maps
 * the error code to a toast message, or forwards a login code through WeChatAuthEvent. Both
 * callbacks finish the activity, so it is only visible while the result is being dispatched.
 */
package com.zennorel.passenger.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.zennorel.business.event.ShareSuccessEvent
import com.zennorel.business.event.WeChatAuthEvent
import com.zennorel.passenger.BuildConfig
import com.zennorel.passenger.R
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 登录回调
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate, so onNewIntent depends on onCreate having already run.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, BuildConfig.WX_API_KEY, false)
        try {
            // handleIntent returns false when it cannot handle the intent, and the activity
            // finishes. An exception is only printed, so in that case the activity stays open.
            val result = api.handleIntent(intent, this)
            if (!result) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        PushAutoTrackHelper.onNewIntent(this, intent)
        super.onNewIntent(intent)
        // Updating the stored intent makes later getIntent calls return this redelivery rather
        // than the original launch.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // For share responses only ERR_OK has an effect; a failed or cancelled share closes
        // without a toast.
        if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.d("tester", "onEx onResp")
                ShareSuccessEvent.send()
            }
        } else {
            // Zero means no toast; only the success branch leaves it at zero.
            var err = 0
            when (resp.errCode) {
                -5 -> {
                    err = R.string.errcode_unsupported
                }
                -4 -> {
                    err = R.string.errcode_deny
                }
                -2 -> err = R.string.errcode_cancel
                0 -> {
                    // A success response that is not a SendAuth.Resp, or one with an empty code,
                    // does nothing.
                    if (resp is SendAuth.Resp) {
                        val code = resp.code
                        if (!code.isNullOrEmpty()) {
                            WeChatAuthEvent.send(code)
                        }
                    }
                }
                else -> err = R.string.errcode_unknown
            }
            // For example, errCode -2 sets the cancel string and shows it, while 0 skips the
            // toast.
            if (err != 0) {
                ToastUtils.showShort(err)
            }
        }
        finish()
    }
}
