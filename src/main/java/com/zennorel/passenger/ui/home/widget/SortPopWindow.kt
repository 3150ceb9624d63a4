/*
 * A popup offering two mutually exclusive sort choices, by expiry time and by send time, shown as
 * check boxes. configure sets the content layout, focus and dimming. initViews checks and
 * highlights the box chosen by expireSelected. Checking the other box unchecks its peer, then
 * highlights and disables itself, passes its sort key to callback, and dismisses the popup.
 */
package com.zennorel.passenger.ui.home.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.zennorel.business.view.popup.BaseCustomPopup
import com.zennorel.core.ext.getColorCompat
import com.zennorel.passenger.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SortPopWindow(context: Context, private var expireSelected: Boolean, val callback: ((String) -> Unit)?) : BaseCustomPopup(context) {
    private var expireTimeBox: CheckBox? = null
    private var sendTimeBox: CheckBox? = null
    override fun configure() {
        setContentView(R.layout.popwindow_sort, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setFocusable(true)
        setBackgroundDimEnabled(false)
        setDimAmount(0.5f)
    }

    override fun initViews(v: View?) {
        expireTimeBox = v?.findViewById(R.id.cb_expire_time)
        sendTimeBox = v?.findViewById(R.id.cb_get_time)
        // Exactly one box starts checked: true checks the expiry box, false checks the send-time
        // box.
        expireTimeBox?.isChecked = expireSelected
        sendTimeBox?.isChecked = !expireSelected
        expireTimeBox?.paint?.isFakeBoldText = true
        sendTimeBox?.paint?.isFakeBoldText = true
        if (expireSelected){
            expireTimeBox?.setTextColor(getColorCompat(R.color.colorPrimary))
            sendTimeBox?.setTextColor(getColorCompat(R.color.color_1c2134))
        }else{
            expireTimeBox?.setTextColor(getColorCompat(R.color.color_1c2134))
            sendTimeBox?.setTextColor(getColorCompat(R.color.colorPrimary))
        }

        expireTimeBox?.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked){
                // Unchecking the peer runs the peer's own else branch, which re-enables it and
                // restores its dark colour.
                sendTimeBox?.isChecked = false
                expireTimeBox?.setTextColor(getColorCompat(R.color.colorPrimary))
                // Disabling the chosen box means tapping it again cannot clear the selection.
                expireTimeBox?.isEnabled = false
                // callback may be null; in that case picking a box only closes the popup.
                callback?.invoke("expired_at")
                dismiss()
            }else{
                // Reached when checking the send-time box clears this one.
                expireTimeBox?.isEnabled = true
                expireTimeBox?.setTextColor(getColorCompat(R.color.color_1c2134))
            }
            // Both checking and unchecking are tracked. Tapping one box while the other is checked
            // therefore logs two events, one for each box.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        sendTimeBox?.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked){
                expireTimeBox?.isChecked = false
                sendTimeBox?.setTextColor(getColorCompat(R.color.colorPrimary))
                sendTimeBox?.isEnabled = false
                // The send-time choice passes the key send_time; the expiry choice passes
                // expired_at.
                callback?.invoke("send_time")
                dismiss()
            }else{
                sendTimeBox?.setTextColor(getColorCompat(R.color.color_1c2134))
                sendTimeBox?.isEnabled = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
