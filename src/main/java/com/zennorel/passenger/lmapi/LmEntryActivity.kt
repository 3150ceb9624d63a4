/*
 * Receives authorization callbacks from the pay SDK in an empty screen. onCreate and onNewIntent
 * pass each incoming intent to the LMAuth, which answers through onReq or onResp. A successful
 * auth response's code goes out as a ThirdCodeEvent, and every path closes the activity.
 */
package com.zennorel.passenger.lmapi

import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.event.ThirdCodeEvent
import com.talvorix.paysdk.auth.model.SendAuth
import com.talvorix.paysdk.modelbase.BaseReq
import com.talvorix.paysdk.modelbase.BaseResp
import com.talvorix.paysdk.openapi.ILMAPIEventHandler
import com.talvorix.paysdk.openapi.LMAPIFactory
import com.talvorix.paysdk.openapi.LMAuth
import com.blankj.utilcode.util.ToastUtils

class LmEntryActivity :BaseUnMvpActivity(), ILMAPIEventHandler {
    private fun getLemaAppId(): String {
        return  "YOUR_APP_ID"
    }

    override fun getLayoutResource(): Int = R.layout.activity_empty

    /**
     * Set in onCreate before any other use; onDestroy and onNewIntent rely on that.
     */
    lateinit var api: LMAuth
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = LMAPIFactory.createLMAPI(this, getLemaAppId())
        // Closes at once when the SDK reports the intent was not handled.
        if(!api.handleIntent(intent, this)){
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        api.detach()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(!api.handleIntent(intent, this)){
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(baseReq: BaseResp) {
        // 0 is success; any code other than 0 or -2 shows a generic error.
        when(baseReq.errCode){
            -2->{
                //授权未成功
                ToastUtils.showShort(R.string.str_deauthorized)
            }
            0->{
                // Only a SendAuth response carries the code; other successful responses post
                // nothing.
                if (baseReq is SendAuth.Resp) {
                    ThirdCodeEvent.post(baseReq.code)
                }
            }
            else->{
                ToastUtils.showShort(R.string.errcode_unknown)
            }
        }
        finish()
    }

}
