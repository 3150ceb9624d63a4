/*
 * A dialog the user cannot cancel, which reports an unpaid order and shows the device id and the
 * unpaid order number taken from json. The constructor sizes the window, wires the hotline, cancel
 * and copy views, and then fills the two number fields. Both click handlers read those fields
 * back, so they copy whatever the constructor wrote. The hotline copies this info and then opens
 * the Telegram url, either in the Telegram app or in BaseWebViewActivity. Cancel only calls block,
 * so the caller decides whether to dismiss.
 */
package com.zennorel.passenger.ui.setting.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zennorel.core.util.DeviceUniqueUtil
import com.zennorel.core.util.GsonUtil
import com.zennorel.core.util.ThirdPartUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.setting.model.ConsumerHotlineBean
import com.blankj.utilcode.util.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import java.util.Locale

import org.json.JSONObject

/**
 * 未支付订单提示弹窗
 */
class CheckUnpaidOrderDialog(
    context: Activity,
    tip: String?,
    json: String,
    block: (dialog: CheckUnpaidOrderDialog) -> Unit,
) : Dialog(context, R.style.dialogTransparent) {
    private val mActivity: Activity?
    var unpaidOrderNum: String = ""

    init {
        mActivity = context
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window!!
        window.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_check_unpaid_order, null)
        setContentView(view)
        val window2 = this.window!!
        window2.decorView.setPadding(0, 0, 0, 0)
        val attributes = window2.attributes
        // The width is 76% of the display width, truncated: for example, 1080 px gives 820.
        attributes.width = (window2.windowManager.defaultDisplay.width * 0.76).toInt()
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window2.attributes = attributes
        // The back key cannot close the dialog, so it closes only through the hotline dismiss or
        // whatever block does.
        setCancelable(false)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        // A null tip keeps the layout's own text.
        tip?.let { tvContent.text = it }
        val tvHotline: TextView = view.findViewById(R.id.tv_hotline)
        tvHotline.paint.isFakeBoldText = true
        tvHotline.setOnClickListener {
            try {
                // The URL stays empty unless some entry has provider "telegram". If several
                // entries match, the last one wins.
                var telegramUrl = ""
                SensorsDataAPI.sharedInstance().track("copyInfoAndContactService")

                // The JSON is parsed again on each click. A missing key or bad JSON throws before
                // anything is copied and is caught below, so nothing opens and the dialog stays
                // open.
                val jsonObject = JSONObject(json)
                val consumer_hotline_v2 = jsonObject.getString("consumer_hotline_v2")
                val hotlineBeanList: MutableList<ConsumerHotlineBean> =
                    GsonUtil.fromJsonToList(consumer_hotline_v2, ConsumerHotlineBean::class.java)
                for (hotlineBean in hotlineBeanList) {
                    if (hotlineBean.provider == "telegram") {
                        telegramUrl = hotlineBean.url
                    }
                }

                val deviceNumText = findViewById<View>(R.id.tv_device_num) as TextView
                val orderNumText = findViewById<View>(R.id.tv_order_num) as TextView
                // The two field texts are joined with a single space, for example "A" and "B"
                // become "A B".
                val stringBuilder = deviceNumText.text.toString() + " " + orderNumText.text.toString()
                LogUtils.e("current_login_device_num_text", stringBuilder)
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("Label", stringBuilder))
                Toast.makeText(context, R.string.unpaid_order_info_copy_text, Toast.LENGTH_SHORT).show()

                // An installed Telegram app gets an ACTION_VIEW intent. Otherwise the URL opens in
                // the in-app web view.
                if (ThirdPartUtil.containsInstalledPackage(context, "org.telegram.messenger"))
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(telegramUrl)))
                else BaseWebViewActivity.start(context, telegramUrl)
                // The dialog is dismissed only after the launch returns without throwing.
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        tvCancel.paint.isFakeBoldText = true
        // The dialog is passed to block, which must dismiss it if needed.
        tvCancel.setOnClickListener { block(this) }
        val ivCopy: ImageView = findViewById(R.id.iv_copy)
        // Copies the same text as the hotline handler but opens nothing.
        ivCopy.setOnClickListener {
            val deviceNumText = findViewById<View>(R.id.tv_device_num) as TextView
            val orderNumText = findViewById<View>(R.id.tv_order_num) as TextView
            val stringBuilder = deviceNumText.text.toString() + " " + orderNumText.text.toString()
            LogUtils.e("current_login_device_num_text", stringBuilder)
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("Label", stringBuilder))
            Toast.makeText(context, R.string.copy_success_text, Toast.LENGTH_SHORT).show()
        }
        // The json must contain unpaid_order. This parse is outside any try, so a missing key
        // throws out of the constructor.
        val jsonObject = JSONObject(json)
        unpaidOrderNum = jsonObject.getString("unpaid_order")
        // Both format strings are filled using the default locale, one with the device id and one
        // with the unpaid order number.
        findViewById<TextView>(R.id.tv_device_num).text = String.format(
            Locale.getDefault(),
            context.getString(R.string.current_login_device_num_text),
            DeviceUniqueUtil.getDeviceId(context)
        )
        findViewById<TextView>(R.id.tv_order_num).text = String.format(
            Locale.getDefault(),
            context.getString(R.string.current_unpaid_order_num_text),
            unpaidOrderNum
        )
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun showDialog(): CheckUnpaidOrderDialog {
        show()
        return this
    }
}
