/*
 * Receives payment and payment-signing results from the pay SDK in an empty screen, handing each
 * incoming intent to the LMAuth and reacting in onResp. A successful payment posts a
 * PayStatusEvent for the current order, a successful signing posts LemaSignSuccessEvent, failures
 * show a toast, and every response closes the activity.
 */
package com.zennorel.passenger.lmapi

import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.PayStatusEvent
import com.zennorel.passenger.ui.welcome.event.LemaSignSuccessEvent
import com.talvorix.paysdk.modelbase.BaseReq
import com.talvorix.paysdk.modelbase.BaseResp
import com.talvorix.paysdk.modelpay.PayResp
import com.talvorix.paysdk.modelpay.PaySignResp
import com.talvorix.paysdk.openapi.ILMAPIEventHandler
import com.talvorix.paysdk.openapi.LMAPIFactory
import com.talvorix.paysdk.openapi.LMAuth
import com.blankj.utilcode.util.ToastUtils

class LmEntryPayActivity :BaseUnMvpActivity(), ILMAPIEventHandler {
    private fun getLemaAppId(): String {
        return  "YOUR_APP_ID"
    }

    override fun getLayoutResource(): Int = R.layout.activity_empty

    /**
     * Created in onCreate; onNewIntent and onDestroy assume it is set.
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
        // Code -2 shows a fixed payment-failed message, while codes other than 0 and -2 show the
        // SDK's own errStr.
        when(baseReq.errCode){
            -2->{
                ToastUtils.showShort(R.string.pay_payment_failed.getStringRes(this))
            }
            0->{
                //支付成功和授权成功
                if (baseReq is PayResp) {
                    ToastUtils.showShort(R.string.pay_success_title.getStringRes(this))
                    // Uses the order held by OrderManager when the response arrives, so that order
                    // must still be the one being paid.
                    PayStatusEvent.post(OrderManager.instance.order.order_id)
                }
                if (baseReq is PaySignResp) {
                    ToastUtils.showShort(getString(R.string.lema_sign_success))
                    LemaSignSuccessEvent.post()
                }
            }
            else->{
                //支付失败和授权失败
                ToastUtils.showShort(baseReq.errStr)
            }
        }
        finish()
    }

}
