/*
 * Binds rental order rows: title, status, order number, create time, rental period, price, remark
 * and a customer-service button. convert first sizes the field-title column for the app language
 * through setTitleWidths, which gives each title the same width via setTextViewWidth. It then
 * fills the fields and lets the numeric status decide which optional rows appear and what colour
 * the status text takes.
 */
package com.zennorel.passenger.ui.rent.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennorel.core.ext.applyColorFromMatch
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.widget.dialog.RentCarCustomerServiceDialog
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.util.Date

class RentCarOrderListAdapter : BaseQuickAdapter<RentCarOrderListInfoBean, BaseViewHolder>(R.layout.item_rent_car_order_point) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: RentCarOrderListInfoBean) {
        helper.setText(R.id.tv_order_brand, item.display_title)

        // Only "zh-cn", "en" and "km" get fixed widths; any other language keeps the widths from
        // the layout, or from an earlier bind of a recycled row.
        when (AppLanguageUtils.getAppLanguage()) {
            "zh-cn" -> {
                setTitleWidths(helper, intDimenToPx(70))
            }
            "en" -> {
                setTitleWidths(helper, intDimenToPx(100))

            }
            "km" -> {
                setTitleWidths(helper, intDimenToPx(100))
            }
        }

        helper.setText(R.id.tv_state, item.rent_status)


        helper.setText(R.id.tv_rent_order_num_content, item.sn)
        helper.setText(R.id.tv_rent_order_time_content, item.display_formart_create_time)

        DateTimeUtil.daysBetween(Date(item.end_time), Date(item.start_time))
        // Builds "start-end (rent days)"; the overdue text is appended after a space only when
        // overdue_day is positive.
        var overdue = "${item.display_formart_start_time}-${item.display_formart_end_time} " +
                "(${item.display_rent_day})"
        if (item.overdue_day > 0) {
            overdue += " ${item.display_overdue_day}"
        }
        helper.setText(R.id.tv_rent_use_time_content, overdue.applyColorFromMatch(mContext.getString(R.string.order_overdue_day_num_text)))

        helper.setText(R.id.tv_rent_use_price_content, "${item.rent_price_currency_symbol} ${item.price}")
        helper.setText(R.id.tv_rent_remark_content, item.fail_reason)
        // Each bind sets a new listener that captures this row's item, so a recycled row opens the
        // dialog for its current order.
        helper.getView<TextView>(R.id.tv_customer_service).setOnClickListener {
            SensorsDataAPI.sharedInstance().track("customerServiceClick")

            RentCarCustomerServiceDialog(mContext,item){}.show()
        }

        // setGone(id, true) shows a row and false removes it. Statuses 1 and 2 show none of usage
        // time, price or remark. Statuses 3, 4 and 5 show time and price. Status 6 shows only the
        // remark. Only status 4 uses color_f98546.
        val statusColor = when(item.status){
            1,2 ->{
                helper.setGone(R.id.llt_rent_use_time, false)
                helper.setGone(R.id.llt_rent_use_price, false)
                helper.setGone(R.id.llt_rent_remark, false)
                R.color.color_1c2134
            }
            3, 5 -> {
                helper.setGone(R.id.llt_rent_use_time,true)
                helper.setGone(R.id.llt_rent_use_price,true)
                helper.setGone(R.id.llt_rent_remark, false)
                R.color.color_1c2134
            }
            4 ->{
                helper.setGone(R.id.llt_rent_use_time,true)
                helper.setGone(R.id.llt_rent_use_price,true)
                helper.setGone(R.id.llt_rent_remark, false)
                R.color.color_f98546
            }
            6 ->{
                helper.setGone(R.id.llt_rent_use_time, false)
                helper.setGone(R.id.llt_rent_use_price, false)
                helper.setGone(R.id.llt_rent_remark, true)
                R.color.color_1c2134
            }
            else ->{
                null
            }
        }
        // An unlisted status leaves the text colour unchanged, so a recycled row keeps the colour
        // from its previous order.
        if (statusColor != null) {
            helper.setTextColor(
                R.id.tv_state,
                ContextCompat.getColor(mContext, statusColor))
        }

    }

    /**
     * 设置各标题的宽度
     */
    fun setTitleWidths(helper: BaseViewHolder, widths: Int) {
        var textView = helper.getView<TextView>(R.id.tv_rent_order_num_title)
        setTextViewWidth(textView, widths)
        textView = helper.getView(R.id.tv_rent_order_time_title)
        setTextViewWidth(textView, widths)
        textView = helper.getView(R.id.tv_rent_use_time_title)
        setTextViewWidth(textView, widths)
        textView = helper.getView(R.id.tv_rent_use_price_title)
        setTextViewWidth(textView, widths)
        textView = helper.getView(R.id.tv_rent_remark_title)
        setTextViewWidth(textView, widths)
    }

    /**
     * Reassigning layoutParams requests a new layout; changing the width field alone does not
     * trigger a relayout.
     */
    fun setTextViewWidth(view: TextView, widths: Int) {
        val layoutParams = view.layoutParams
        layoutParams.width = widths
        view.layoutParams = layoutParams

    }

}
