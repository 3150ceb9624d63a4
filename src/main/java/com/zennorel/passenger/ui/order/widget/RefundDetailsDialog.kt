/*
 * Cancelable dialog for one refund record: the constructor inflates the layout and finds its views
 * once, and each showRefundLog call fills them, sends a tracking event and shows the dialog.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.order.model.RefundLogBean

class RefundDetailsDialog(context: Context) : Dialog(context, R.style.dialogTransparent) {

    private val languageCode = AppLanguageUtils.getAppLanguage()
    private lateinit var closeButton: ImageView
    private lateinit var refundPriceView: TextView
    private lateinit var refundTypeView: TextView
    private lateinit var dealTimeView: TextView
    private lateinit var dealSuccessTimeView: TextView
    private lateinit var createTimeView: TextView
    private lateinit var orderIdView: TextView
    private lateinit var idLayout: RelativeLayout

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_refund_detail, null)
        setCancelable(true)
        setDialogLayout(width = WindowManager.LayoutParams.WRAP_CONTENT)
        setContentView(view)


        // Looked up after setContentView, because the dialog only finds views in its attached
        // content.
        closeButton = findViewById(R.id.iv_close)
        refundPriceView = findViewById(R.id.tv_refund_price)
        refundTypeView = findViewById(R.id.tv_refund_type)
        dealTimeView = findViewById(R.id.tv_deal_time)
        dealSuccessTimeView = findViewById(R.id.tv_deal_success_time)
        createTimeView = findViewById(R.id.tv_refund_create_time)
        orderIdView = findViewById(R.id.tv_refund_order_id)
        idLayout = findViewById(R.id.rl_id)

        closeButton.setOnClickListener {
            dismiss()
        }

    }

    fun showRefundLog(refundLog : RefundLogBean) {
        //区分个人和企业
        val billingType = if (refundLog.pay_type == 9) "企业用车" else "个人用车"
        // Status 0 and 1 map to their own labels; every other value, including negatives, falls to
        // the last one.
        val refundStatus = when(refundLog.status) {
            0 -> "待退款"
            1 -> "已退款"
            else -> "退款失败"
        }
        SensorsManager.trackRefundPopupView(billingType, refundStatus)

        // Renders the code and the amount with one space between them, e.g. USD and 12.5 give "USD
        // 12.5".
        refundPriceView?.text = "${refundLog.actual_currency_code} ${refundLog.actual_refund_amount}"
        refundTypeView?.text = refundLog.pay_type_text

        // The cast assumes the deal-time view sits directly in a ConstraintLayout; the params are
        // edited in place and reassigned so the new margin is applied.
        val layoutParam = dealTimeView.layoutParams as ConstraintLayout.LayoutParams
        // English gets a 60dp left margin; every other language code, whether listed or not, gets
        // 20dp.
        layoutParam.leftMargin = when(languageCode) {
            "en" -> {
                UIUtil.dp2px(60f)
            }
            "km","zh-cn" -> {
                UIUtil.dp2px(20f)
            }
            else -> UIUtil.dp2px(20f)
        }
        dealTimeView.layoutParams = layoutParam

        dealTimeView?.text = refundLog.refund_time_txt
        dealSuccessTimeView?.text = refundLog.refund_time_txt
        createTimeView?.text = refundLog.create_time_txt


        // The id row is made visible on every call before the platform order id is written.
        idLayout.visible()
        orderIdView?.text = refundLog.platform_order_id

        show()
    }

}
