/*
 * Runs a payment through the PayTask SDK and reports the outcome to the activity that launched
 * this screen. start puts the PayNorraRenBean into the intent and launches with request code 1312.
 * onCreate reads the bean back and calls verifySign at once, which builds a JSON request and
 * passes it to payN. The SDK callback goes to handlePayResult, which sets a result intent and
 * finishes, or on code -100 first hands off to PayH5NorraRenActivity.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.PayNorraRenBean
import com.norraren.sdk.PayTask
import org.json.JSONObject

class PayNorraRenActivity : BaseUnMvpActivity() {
    companion object {
        fun start(context: Activity, model: PayNorraRenBean) {
            val intent = Intent(context, PayNorraRenActivity::class.java)
            intent.putExtra("pay_data_model", model)
            context.startActivityForResult(intent, 1312)
        }

        /**
         * Maps the SDK code to the result: "9000" adds pay_status 1 and the SDK message, and other
         * codes apart from "-100" carry only the message, so callers see no pay_status. Every
         * branch ends by setting RESULT_OK with result_message and finishing.
         */
        private fun handlePayResult(
            activity: PayNorraRenActivity,
            payTask: PayTask,
            map: Map<String, String?>
        ) {
            val result = map["code"]
            var msg = ""
            val intent = Intent()
            when (result) {
                "9000" -> {
                    msg = map["msg"] ?: ""
                    intent.putExtra("pay_status", 1)
                }
                "-100" -> {
                    // Payment continues in the H5 page; this screen still reports an empty result
                    activity.openH5Pay(map["pay_url"], map["params"], payTask.pay_type)
                }
                else -> {
                    msg = map["msg"] ?: ""
                }
            }
            intent.putExtra("result_message", msg)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    private lateinit var mNorraRenBean: PayNorraRenBean

    override fun getLayoutResource(): Int {
        return R.layout.activity_norraren_pay

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity starts without this extra; start is the launcher shown
        // here that supplies it.
        mNorraRenBean = intent.getParcelableExtra("pay_data_model")!!
        verifySign()
    }

    /**
     * Passes the SDK's URL, params and pay type on as string extras, any of which may be null,
     * then finishes so this screen leaves the back stack.
     */
    private fun openH5Pay(url: String?, params: String?, payType: String?) {
        val intent = Intent(this@PayNorraRenActivity, PayH5NorraRenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("params", params)
        bundle.putString("payType", payType)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    private fun verifySign() {

        // The bean's data and its sign travel together under the keys data and data_sign.
        val data = JSONObject()
        data.put("app_id", mNorraRenBean.app_id)
        data.put("data", mNorraRenBean.data)
        data.put("data_sign", mNorraRenBean.sign)
        data.put("m", "verifysign")

        val payTask = PayTask(this)
        payTask.isTest(false)
        payTask.pay_type = mNorraRenBean.pay_type
        // payTask is handed to the callback as well, so the H5 branch can reuse the pay_type set
        // above.
        payTask.payN(data.toString()) { map: Map<String, String?> ->
            handlePayResult(
                this@PayNorraRenActivity,
                payTask,
                map
            )
        }
    }
}
