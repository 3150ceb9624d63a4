/*
 * Lists agreement titles as tappable rows, and each tap opens that agreement's url in the in-app
 * web page with its title.
 */
package com.zennorel.passenger.ui.setting.adapter

import android.widget.TextView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.setting.model.AgreementBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * desc : 协议adapter
 */
class ProtocolAdapter : BaseQuickAdapter<AgreementBean, BaseViewHolder>(
    R.layout.item_protocol
) {
    override fun convert(helper: BaseViewHolder, item: AgreementBean) {
        // In this adapter's holder the boolean means visible, so the divider is hidden for the row
        // at position 0 and shown on every later row.
        helper.setText(R.id.tv_content, item.title).setGone(R.id.v_line, helper.adapterPosition !=0)
        // The listener captures this row's item, so a tap opens its own url and passes its title
        // as the page title.
        helper.getView<TextView>(R.id.tv_content).setOnClickListener {
            BaseWebViewActivity.start(mContext, item.url, item.title)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
