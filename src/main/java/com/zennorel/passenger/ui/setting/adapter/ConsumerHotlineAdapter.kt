/*
 * Shows each customer-hotline entry as a row and decides what a tap on it does. Name, icon and
 * phone text are chosen from the entry's provider string, matched without regard to case. On tap
 * the provider is checked again: Telegram entries open their link through openTelegram, and every
 * other entry dials its phone number. openTelegram uses the Telegram app when it is installed and
 * otherwise loads the link in the in-app web page.
 */
package com.zennorel.passenger.ui.setting.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.util.ThirdPartUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.setting.model.ConsumerHotlineBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * desc : 客服热线 adapter
 */
class ConsumerHotlineAdapter : BaseQuickAdapter<ConsumerHotlineBean, BaseViewHolder>(
    R.layout.item_consumer_hotline
) {

    /**
     * 打开telegram
     */
    private fun openTelegram(context: Context, url: String) {
        //获取telegram包名
        val installedPackage = "org.telegram.messenger"
        // The link goes to the system as a view intent only when the Telegram package is found on
        // the device. Otherwise it falls back to the in-app web page, so the link still opens.
        if (ThirdPartUtil.containsInstalledPackage(context, installedPackage)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } else {
            BaseWebViewActivity.start(context, url)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ConsumerHotlineBean) {
        val mainView = helper.getView<View>(R.id.llt_item_main)
        val iconView = helper.getView<ImageView>(R.id.iv_icon)
        val nameView = helper.getView<TextView>(com.zennorel.business.R.id.tv_name)
        val phoneView = helper.getView<TextView>(R.id.tv_phone)
        // The raw phone is set first as the default. Only the telegram branch replaces it with a
        // prompt string, and a provider outside the four cases leaves name and icon as they
        // already are.
        phoneView.text = item.phone
        // Lowercasing makes matching case-insensitive, so "Telegram" and "TELEGRAM" both reach the
        // telegram branch.
        when (item.provider.lowercase()) {
            "telegram" -> {
                nameView.text = "Telegram"
                phoneView.text = mContext.getString(R.string.go_to_telegram_customer_support_text)
                iconView.setImageResource(R.drawable.icon_phone_tg)
            }
            "smart" -> {
                nameView.text = "Smart"
                iconView.setImageResource(R.drawable.icon_phone_smart)
            }
            "norredor" -> {
                nameView.text = "Norredor"
                iconView.setImageResource(R.drawable.icon_phone_norredor)
            }
            "cellcard" -> {
                nameView.text = "CellCard"
                iconView.setImageResource(R.drawable.icon_phone_cell_card)
            }
        }

        mainView.setOnClickListener {
            // The provider is read again when the row is tapped. Only "telegram" uses item.url,
            // and all other values, listed or not, dial item.phone.
            when (item.provider.lowercase()) {
                "telegram" -> {
                    openTelegram(mContext, item.url)
                }
                else -> {
                    item.phone.dialPhone(mContext)
                }
            }
            // The click is reported to analytics after the action has started.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }
}
