package com.zennorel.passenger.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.BuildConfig
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.PayStatusEvent
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Handles WeChat payment results. The intent goes through handleIntent to onResp, which shows a
 * failure toast or posts PayStatusEvent for the current order on success.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, BuildConfig.WX_API_KEY, true)
        try {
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
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // A null response or a non-payment type is ignored, and the activity is not finished here.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A null message marks success. Error code -1 has its own fixed text, and -2 shares
            // the generic failure string with every other code.
            val message = when (resp.errCode) {
                0 -> null
                -1 -> "签名错误"
                -2 -> R.string.pay_payment_failed.getStringRes(this)
                else -> R.string.pay_payment_failed.getStringRes(this)
            }
            if (message != null) {
                ToastUtils.showShort(message)
            } else {
                // The order id comes from OrderManager's current order, so that order must still
                // be the one that was paid for.
                PayStatusEvent.post(OrderManager.instance.order.order_id)
            }
            finish()
        }
    }
}
